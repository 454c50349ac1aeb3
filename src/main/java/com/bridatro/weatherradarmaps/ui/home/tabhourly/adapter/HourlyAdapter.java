/*
 * Binds hourly forecast entries to list rows, each showing the hour's time, an optional date, the
 * temperature, an icon and a block of detail texts. The adapter holds a timezone and a moon phase
 * shared by every row, and setting either one rebinds all rows. The mode only affects rows bound
 * after it changes. Each bind resets the row's visibility, fills every text from the entry and
 * then queues a check that reveals the detail button when any text no longer fits.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.DetailDialogs;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

/**
 * Shows one row per DataHour using the item layout it shares with DailyAdapter, switched to the
 * hourly form: the hour and a single temperature instead of the day and min/max.
 */
public class HourlyAdapter extends BaseAdapter<DataHour, HourlyAdapter.HourlyItemViewHolder> {

    /**
     * Zone of the forecast location; WeatherUtils.getTimezoneOffset turns it into the offset that
     * every row's time and date are shifted by.
     */
    private String timezone;
    /**
     * One value for the whole list, so every row shows the same moon phase name and passes the
     * same value to the detail dialog.
     */
    private double moonPhase;
    /**
     * 0 for the hourly tab, whose hours run over several days, so each row shows its date; 1 for
     * the hours of one day, whose date the screen already shows.
     */
    private int mode;

    /**
     * Row holder whose bind rewrites every visibility and every text, so a recycled row keeps
     * nothing from the entry it showed before.
     */
    class HourlyItemViewHolder extends ClickableViewHolder<DataHour> {
        @BindView(R.id.ivWeather)
        ImageView ivWeather;
        @BindView(R.id.tvTypeTemperature)
        TextView tvTypeTemperature;
        @BindView(R.id.tvTemperature)
        TextView tvTemperature;
        @BindView(R.id.tvTimeHour)
        TextView tvTimeHour;
        @BindView(R.id.tvDateHourly)
        TextView tvDateHour;
        @BindView(R.id.tvHumidity)
        TextView tvHumidity;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;
        @BindView(R.id.tvPrecipitation)
        TextView tvPrecipitation;
        @BindView(R.id.tvWidSpeed)
        TextView tvWindSpeed;
        @BindView(R.id.tvWillChill)
        TextView tvWindChill;
        @BindView(R.id.tvDewPoint)
        TextView tvDewPoint;
        @BindView(R.id.tvCloudCover)
        TextView tvCloudCover;
        @BindView(R.id.tv_ozone)
        TextView tvOzone;
        @BindView(R.id.tvPressure)
        TextView tvPressure;
        @BindView(R.id.llTemperature)
        LinearLayout llTemperature;
        @BindView(R.id.tvWindDrect)
        TextView tvWindDirection;
        @BindView(R.id.tvDay)
        TextView tvDay;
        @BindView(R.id.tv_summary_item)
        TextView tvSummary;
        @BindView(R.id.tv_moon_phases)
        TextView tvMoonPhases;
        @BindView(R.id.tv_uv_index)
        TextView tvUVIndex;
        @BindView(R.id.llMinMaxTemperature)
        LinearLayout lnlMinMaxTemperature;
        @BindView(R.id.ll_detail_weather_item)
        LinearLayout llDetailButton;

        HourlyItemViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        @Override
        public void bind(DataHour data) {
            // A null entry leaves the row exactly as it was last bound.
            if (data == null) {
                return;
            }
            // The day label and the min/max block belong to the daily form of the shared layout.
            // The detail button starts hidden, and only the posted check can show it again.
            tvDay.setVisibility(View.GONE);
            llTemperature.setVisibility(View.VISIBLE);
            tvTimeHour.setVisibility(View.VISIBLE);
            tvDateHour.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            llDetailButton.setVisibility(View.GONE);
            lnlMinMaxTemperature.setVisibility(View.GONE);

            // The summary line is shown only for English and Vietnamese, as in the daily list.
            if (LocaleHelper.getLanguage(context).startsWith("en") || LocaleHelper.getLanguage(context).startsWith("vi")) {
                tvSummary.setVisibility(View.VISIBLE);
            } else {
                tvSummary.setVisibility(View.GONE);
            }

            int offset = WeatherUtils.getTimezoneOffset(timezone);
            // Converts seconds to milliseconds: an entry time of 1,600,000,000 s becomes
            // 1,600,000,000,000 ms, the unit the formatter takes together with the zone offset.
            long time = data.getTime() * 1000L;
            // With the 12-hour setting, an hour of 14:05 shows as "02:05 PM"; otherwise it shows
            // as "14:05".
            tvTimeHour.setText(DateFormatter.formatDateTime(time, offset,
                    AppPreferences.getInstance().isFormatTime12h() ? "hh:mm a" : "HH:mm"));
            tvDateHour.setText(DateFormatter.formatDateWithSystemFormat(context, time, offset));

            // Only the number is set here; the unit goes in its own view beside it.
            tvTemperature.setText(WeatherUtils.formatTemperature(data.getTemperature()));
            tvTypeTemperature.setText(WeatherUtils.getTemperatureUnit());
            tvSummary.setText(WeatherUtils.getSummaryText(data.getSummary(), context));
            tvDewPoint.setText(WeatherUtils.formatTemperature(data.getDewPoint()));
            tvWindChill.setText(WeatherUtils.formatTemperature(data.getApparentTemperature()));
            // The pattern keeps at least one integer digit and up to three decimals, so 0.0042
            // becomes "0.004", 0.5 stays "0.5" and 0 becomes "0".
            tvPrecipitation.setText(WeatherUtils.formatPrecipIntensity(context, data.getPrecipIntensity(), new DecimalFormat("#0.###")));
            tvWindSpeed.setText(context.getString(R.string.details_weather_wind_speed) + " " + WeatherUtils.formatWindSpeed(context, data.getWindSpeed()));
            tvPressure.setText(WeatherUtils.formatPressure(context, data.getPressure()));
            tvUVIndex.setText(context.getString(R.string.lbl_index_uv) + ": " + WeatherUtils.getUvIndexText(context, data.getUvIndex()));
            tvChanceOfRain.setText(context.getString(R.string.lbl_rain_probability) + " ("
                    + WeatherUtils.getPrecipTypeText(context, data.getPrecipType()) + ")"
                    + WeatherUtils.formatPrecipProbability(data.getPrecipProbability()));
            // The fraction is scaled and rounded before formatting: a cover of 0.456 becomes 45.6,
            // rounds to 46 and shows as "46 %". String.valueOf keeps MessageFormat from applying
            // locale grouping or decimals to the number.
            tvCloudCover.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(data.getCloudCover() * 100.0))));
            tvHumidity.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(data.getHumidity() * 100.0))));
            tvOzone.setText(MessageFormat.format("{0} {1}", data.getOzone(), context.getString(R.string.unit_dobson)));
            ivWeather.setImageResource(WeatherUtils.getWeatherIconRes(data.getIcon(), data.getSummary()));
            tvWindDirection.setText(context.getString(R.string.details_weather_wind_direct) + " " + WeatherUtils.getWindDirection(data.getWindBearing(), context));
            tvMoonPhases.setText(context.getString(R.string.lbl_moon_phases) + " " + WeatherUtils.getMoonPhaseName(moonPhase, context));

            // The listener captures this bind's entry, so the dialog opens for the hour now on the
            // row, with the adapter's current timezone and moon phase.
            llDetailButton.setOnClickListener(v -> new DetailDialogs().showItemDetailDialog(context, null, data, timezone, moonPhase));

            // Last, after every text is set: the check looks at the final texts.
            scheduleDetailCheck();
        }

        // After layout, shows the detail button if any of the texts is cut off
        private void scheduleDetailCheck() {
            // A Handler created here posts to the calling thread's queue, so the check runs after
            // bind has returned rather than inside it. The check only ever turns the button on and
            // relies on bind having hidden it first.
            new Handler().post(() -> {
                if (WeatherUtils.isEllipsized(tvHumidity) ||
                        WeatherUtils.isEllipsized(tvChanceOfRain) ||
                        WeatherUtils.isEllipsized(tvPrecipitation) ||
                        WeatherUtils.isEllipsized(tvWindSpeed) ||
                        WeatherUtils.isEllipsized(tvWindChill) ||
                        WeatherUtils.isEllipsized(tvDewPoint) ||
                        WeatherUtils.isEllipsized(tvCloudCover) ||
                        WeatherUtils.isEllipsized(tvPressure) ||
                        WeatherUtils.isEllipsized(tvOzone) ||
                        WeatherUtils.isEllipsized(tvSummary) ||
                        WeatherUtils.isEllipsized(tvUVIndex) ||
                        WeatherUtils.isEllipsized(tvMoonPhases) ||
                        WeatherUtils.isEllipsized(tvWindDirection)) {
                    llDetailButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The fragment passes an empty list and fills it later through replaceItems().
     */
    public HourlyAdapter(Context context, List<DataHour> dataHours) {
        super(context, dataHours);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hourly;
    }

    @Override
    public HourlyItemViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Each holder gets the adapter's context, which bind uses for the language check, the
        // strings and the detail dialog.
        return new HourlyItemViewHolder(context, inflateItemView(viewGroup, viewType));
    }

    /**
     * The mode is read only in bind, so a change shows on rows bound after it; no rebind is
     * requested here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
        // Rebinds every row so that all times and dates move to the new offset.
        notifyDataSetChanged();
    }

    public void setMoonPhase(double moonPhase) {
        this.moonPhase = moonPhase;
        notifyDataSetChanged();
    }
}
