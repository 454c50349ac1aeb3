/*
 * Fills the rows of an hourly forecast list, one DataHour per row. Each row shows an icon, a
 * rounded temperature and a clock time shifted by the adapter's timezone offset. The unit and the
 * 12-hour or 24-hour format are read from AppPreferences each time a row binds, so changing a
 * preference affects only rows bound later. Because the holder is static, the adapter passes it
 * the context and the offset when it creates the holder.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class AdapterWeatherHour extends BaseAdapter {

    /**
     * Being static, the holder cannot see adapter fields, so the offset is copied into it.
     */
    static class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tvHourItem) TextView tvHour;
        @BindView(R.id.tvTemperature) TextView tvTemperature;
        @BindView(R.id.ivIconHourly) ImageView ivIconHourly;
        private int timezoneOffset;

        @Override
        public void bind(Object item) {
            bindHour((DataHour) item);
        }

        ViewHolder(View itemView, Context context, int timezoneOffset) {
            // No click listener is passed, so rows get no click handling from this adapter.
            super(context, itemView, null, null);
            this.timezoneOffset = timezoneOffset;
        }

        public void bindHour(DataHour dataHour) {
            ivIconHourly.setImageResource(WeatherUtils.getWeatherIconRes(dataHour.getIcon(),dataHour.getSummary()));
            if (AppPreferences.getInstance().isFahrenheitTemperature()) {
                tvTemperature.setText(String.valueOf(Math.round(dataHour.getTemperature())));
            } else {
                tvTemperature.setText(String.valueOf(Math.round(WeatherUtils.convertToCelsius(dataHour.getTemperature()))));
            }
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                // The time is multiplied by 1000L so the millisecond product is computed as a
                // long.
                tvHour.setText(DateFormatter.formatDateTime(dataHour.getTime() * 1000L, timezoneOffset, "HH:mm"));
            } else {
                // Dots are stripped from the formatted text, so an AM/PM marker written as "p.m."
                // comes out as "pm".
                tvHour.setText(DateFormatter.formatDateTime(dataHour.getTime() * 1000L, timezoneOffset, "hh:mm a").replaceAll("\\.", ""));
            }
        }

    }

    private int timezoneOffset;

    AdapterWeatherHour(Context context, List<DataHour> dataHourList, int timezoneOffset) {
        super(context, dataHourList);
        // The context is set again after the base constructor has received it.
        this.context = context;
        this.timezoneOffset = timezoneOffset;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, viewType);
        return new ViewHolder(view, context, timezoneOffset);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hour_view;
    }
}
