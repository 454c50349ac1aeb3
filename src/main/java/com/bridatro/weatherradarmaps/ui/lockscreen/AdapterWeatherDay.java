/*
 * Fills the rows of a daily forecast list, one DataDay per row. Each row shows a day label built
 * from the adapter's timezone, a weather icon from the icon code and summary, and rounded minimum
 * and maximum temperatures. The fahrenheit flag and the listener are fixed when the adapter is
 * built. The listener field only decides whether the day label is underlined. Holders get the base
 * class's itemClickListener for their click handling.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.weather.DataDay;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class AdapterWeatherDay extends BaseAdapter {

    public class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tvDayItem) TextView tvDay;
        @BindView(R.id.tvMinTemperature) TextView tvMinTemperature;
        @BindView(R.id.tvMaxTemperature) TextView tvMaxTemperature;
        @BindView(R.id.ivIconDay) ImageView ivIcon;

        @Override
        public void bind(Object item) {
            bindDay((DataDay) item);
        }

        ViewHolder(Context context, View itemView, OnItemClickListener clickListener) {
            super(context, itemView, clickListener, null);
        }

        public void bindDay(DataDay dataDay) {
            // The day text is derived from the epoch value and the adapter's timezone, so the same
            // list can show different days for different timezones.
            String value = WeatherUtils.formatDay(dataDay.getTime(),timezone, context);
            // An underline is added only when a listener was supplied, to mark the day as
            // tappable.
            if (listener != null) {
                // From API 24 the two-argument fromHtml is used; older devices get the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvDay.setText(Html.fromHtml("<u>" + value + "</u>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvDay.setText(Html.fromHtml("<u>" + value + "</u>"));
                }
            } else {
                tvDay.setText(value);
            }
            ivIcon.setImageResource(WeatherUtils.getWeatherIconRes(dataDay.getIcon(),dataDay.getSummary()));
            // The rounded values are only used to decide on padding; the text itself rounds the
            // temperature again.
            long maxRounded = Math.round(dataDay.getTemperatureMax());
            long minRounded = Math.round(dataDay.getTemperatureMin());
            long maxConverted = Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMax()));
            long minConverted = Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMin()));
            // When fahrenheit is set, the stored values are shown as they are; otherwise each goes
            // through convertToCelsius before rounding.
            if (fahrenheit) {
                // A value that rounds to 0 to 9 gets a leading zero, e.g. 7.4 shows "07", while
                // 9.6 rounds to 10 and shows "10". Negative values such as -3 are left unpadded.
                if (minRounded < 10 && minRounded >= 0){
                    tvMinTemperature.setText("0" + Math.round(dataDay.getTemperatureMin()));
                } else {
                    tvMinTemperature.setText("" + Math.round(dataDay.getTemperatureMin()));
                }
                if (maxRounded < 10 && maxRounded >= 0){
                    tvMaxTemperature.setText("0" + Math.round(dataDay.getTemperatureMax()));
                } else {
                    tvMaxTemperature.setText("" + Math.round(dataDay.getTemperatureMax()));
                }

            } else {
                // The same padding rule is applied after conversion, and the check uses the
                // converted, rounded number, not the stored one.
                if (maxConverted < 10 && maxConverted >= 0) {
                    tvMaxTemperature.setText("0" + Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMax())));
                } else {
                    tvMaxTemperature.setText("" + Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMax())));
                }
                if (minConverted < 10 && minConverted >= 0) {
                    tvMinTemperature.setText("0" + Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMin())));
                } else {
                    tvMinTemperature.setText("" + Math.round(WeatherUtils.convertToCelsius(dataDay.getTemperatureMin())));
                }

            }

        }
    }

    /**
     * The timezone is passed to WeatherUtils.formatDay for every row.
     */
    private String timezone;
    private boolean fahrenheit;
    private OnItemClickListener listener;

    public AdapterWeatherDay(Context context, List<DataDay> dataDayList, String timezone, boolean fahrenheit, OnItemClickListener listener) {
        super(context, dataDayList);
        this.timezone = timezone;
        this.fahrenheit = fahrenheit;
        this.listener = listener;
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, viewType);
        // The holder gets the inherited itemClickListener, not the listener field set in the
        // constructor.
        return new ViewHolder(context, view, itemClickListener);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_day;
    }
}
