/*
 * Shows one row per forecast day, reusing the hourly row layout and switching its parts for daily
 * use. The fragment feeds it a day list, a timezone and a moon phase. The timezone and moon phase
 * live in static fields, so every adapter and every holder reads the last value any of them set.
 * Each bind fills the row's texts from one DataDay, then posts a check that shows a detail button
 * when a text is cut off. That button opens a detail dialog with the day, the timezone and the
 * stored moon phase.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.weather.DataDay;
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

public class DailyAdapter extends BaseAdapter{

    /**
     * Static, so the static holder class can read it without an adapter reference; used for the
     * date, the day label and the detail dialog.
     */
    private static String timezone;
    /**
     * Holds the first day's phase as sent by the presenter and is passed to the dialog for every
     * row, while each row's own text uses that row's phase.
     */
    private static double moonPhase;

    /**
     * A static nested class, so it reaches timezone and moonPhase only through the static fields
     * and gets its context from ClickableViewHolder.
     */
    static class DailyItemViewHolder extends ClickableViewHolder {
        @BindView(R.id.ivWeather)
        ImageView ivWeather;
        @BindView(R.id.tvTypeTemperature)
        TextView tvTypeTemperature;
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
        @BindView(R.id.tvMinTemperature)
        TextView tvMinTemperature;
        @BindView(R.id.tvMaxTemperature)
        TextView tvMaxTemperature;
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


        DailyItemViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }


        @Override
        public void bind(Object object) {
            // The cast is unchecked, so every item in the list must be a DataDay, as showDaily
            // supplies.
            DataDay data = (DataDay) object;
            bindDay(data);
        }


        public void bindDay(final DataDay data) {
            // A null day returns before any view is reset, so a recycled row keeps whatever it
            // showed for its last day.
            if (data == null){
                return;
            }
            // The layout is shared with the hourly list, so each bind sets visibility itself;
            // hiding the detail button here resets it on recycled rows before the ellipsis check
            // can show it again.
            tvDay.setVisibility(View.VISIBLE);
            llTemperature.setVisibility(View.GONE);
            tvTimeHour.setVisibility(View.GONE);
            llDetailButton.setVisibility(View.GONE);
            lnlMinMaxTemperature.setVisibility(View.VISIBLE);

            // Each builder starts with its label and one space; trim() below drops that space if
            // nothing is appended.
            StringBuilder sbdWindDirection = new StringBuilder(context.getString(R.string.details_weather_wind_direct) + " ");
            StringBuilder sbdChanceOfRain = new StringBuilder(context.getString(R.string.lbl_rain_probability) + " ");
            StringBuilder sbdMoonPhases = new StringBuilder(context.getString(R.string.lbl_moon_phases) + " ");

            if (LocaleHelper.getLanguage(context).startsWith("en") || LocaleHelper.getLanguage(context).startsWith("vi")) {
                tvSummary.setVisibility(View.VISIBLE);
            } else {
                tvSummary.setVisibility(View.GONE);
            }

            // The result is the label, a space, the precip type in brackets, then the formatted
            // probability right after the closing bracket with no space.
            sbdChanceOfRain.append("(")
                    .append(WeatherUtils.getPrecipTypeText(context, data.getPrecipType()))
                    .append(")")
                    .append(WeatherUtils.formatPrecipProbability(data.getPrecipProbability()));

            tvSummary.setText(WeatherUtils.getSummaryText(data.getSummary(), context));
            tvDewPoint.setText(WeatherUtils.formatTemperature(data.getDewPoint()));
            tvMinTemperature.setText(WeatherUtils.formatTemperature(data.getTemperatureMin()));
            tvMaxTemperature.setText(WeatherUtils.formatTemperature(data.getTemperatureMax()));
            // The wind chill view shows the day's highest apparent temperature.
            tvWindChill.setText(WeatherUtils.formatTemperature(data.getApparentTemperatureMax()));

            // The unit letter comes straight from the preference, separately from the number
            // formatting above.
            if (AppPreferences.getInstance().isFahrenheitTemperature())
                tvTypeTemperature.setText("F");
            else
                tvTypeTemperature.setText("C");
            // "#0.###" keeps at least one integer digit and at most three decimals, so 0.12345
            // shows as 0.123 and 2.0 as 2.
            tvPrecipitation.setText(WeatherUtils.formatPrecipIntensity(context, data.getPrecipIntensity(), new DecimalFormat("#0.###")));
            tvWindSpeed.setText(context.getString(R.string.details_weather_wind_speed) + " " + WeatherUtils.formatWindSpeed(context, data.getWindSpeed()));
            tvPressure.setText(WeatherUtils.formatPressure(context, data.getPressure()));
            // The integer part is a truncating cast, so 6.7 shows as "6 (" plus the level of 6.7
            // and ")".
            String uvIndexSummary = context.getString(R.string.lbl_index_uv) + ": " + (int) data.getUvIndex() + " (" + WeatherUtils.getUvIndexLevel(context, data.getUvIndex()) + ")";
            tvUVIndex.setText(uvIndexSummary);
            // DataDay time is in seconds and is multiplied by 1000 for milliseconds, so
            // 1,700,000,000 becomes 1,700,000,000,000; the long literal keeps the product from
            // overflowing int.
            tvDateHour.setText(DateFormatter.formatDateWithSystemFormat(context, data.getTime() * 1000L, WeatherUtils.getTimezoneOffset(timezone)));
            tvDay.setText(WeatherUtils.formatDay(data.getTime(), timezone, context));
            // Cloud cover and humidity are fractions scaled to percent, so 0.456 gives
            // Math.round(45.6) = 46 and shows as "46 %".
            tvCloudCover.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(data.getCloudCover() * 100.0F))));
            tvHumidity.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(data.getHumidity() * 100.0))));
            tvOzone.setText(MessageFormat.format("{0} {1}", data.getOzone(), context.getString(R.string.unit_dobson)));
            int res = WeatherUtils.getWeatherIconRes(data.getIcon(), data.getSummary());
            sbdWindDirection.append(WeatherUtils.getWindDirection(data.getWindBearing(), context));
            sbdMoonPhases.append(WeatherUtils.getMoonPhaseName(data.getMoonPhase(), context));

            ivWeather.setImageResource(res);
            tvWindDirection.setText(sbdWindDirection.toString().trim());
            tvChanceOfRain.setText(sbdChanceOfRain.toString().trim());
            tvMoonPhases.setText(sbdMoonPhases.toString().trim());

            // The listener captures this row's day but reads the static timezone and moonPhase
            // only when clicked, so it uses the values current at that moment.
            llDetailButton.setOnClickListener(v -> {
                new DetailDialogs().showItemDetailDialog(context, data, null, timezone, moonPhase);
            });

            // Called last, after every text is set, so the check sees the final strings.
            scheduleDetailCheck();
        }

        // After layout, shows the detail button if any of the texts is cut off
        private void scheduleDetailCheck() {
            // new Handler() uses the calling thread's looper, so the check runs later on the same
            // thread, once bindDay has returned, rather than during the bind.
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

                    // This is the only place the button is shown; since bindDay hides it first, a
                    // recycled row that no longer overflows loses the button.
                    llDetailButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    public DailyAdapter(Context context, List<DataDay> dataDays) {
        super(context, dataDays);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Daily rows reuse the hourly item layout, which is why bindDay switches visibility on
        // each bind.
        return R.layout.item_hourly;
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Returns the concrete DailyItemViewHolder through the ClickableViewHolder return type.
        return createItemViewHolder(viewGroup, viewType);
    }

    public DailyItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new DailyItemViewHolder(context, this.inflateItemView(viewGroup, viewType));
    }

    /**
     * Writes a static field, so the value is shared by all adapters; rows already on screen pick
     * it up at their next bind or click.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Also static and shared; only the detail dialog reads it, at click time.
     */
    public void setMoonPhase(double value) {
        this.moonPhase = value;
    }
}
