/*
 * Shows one row per DataDay: a short weekday name, a weather icon, a precipitation-type icon and
 * the rain chance as a percentage. The time zone used for the weekday name is a static field set
 * through setTimeZone. It is therefore shared by every instance and applies to all rows on the
 * next bind. The click listener given to the adapter is handed to each holder when the holder is
 * created, and it fires only on taps on the weekday label.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.content.Context;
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

public class WeatherDailyAdapter extends BaseAdapter {

    private static String timeZone;
    private OnItemClickListener listener;


    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WeatherDailyAdapter(Context context, List<DataDay> dataSet, OnItemClickListener listener) {
        super(context, dataSet);
        this.listener = listener;
    }

    public void setTimeZone(String timeZone) {
        WeatherDailyAdapter.timeZone = timeZone;
        this.notifyDataSetChanged();
    }

    static class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tv_day_of_week)
        TextView tvDay;
        @BindView(R.id.iv_summary)
        ImageView ivSummary;
        @BindView(R.id.tv_hourly_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.iv_hourly_rain_probability)
        ImageView ivRainProbability;


        private OnItemClickListener listener;

        @Override
        public void bind(Object object) {
            bindDay((DataDay) object);
        }

        public ViewHolder(Context context, View view, final OnItemClickListener listener) {
            super(context, view, null, null);
            this.listener = listener;
        }


        public void bindDay(final DataDay item) {
            // getTime() is in seconds and is scaled to milliseconds before formatting with the
            // "EEE" pattern, which yields an abbreviated weekday such as Mon.
            String day = WeatherUtils.formatDate(item.getTime() * 1000L, timeZone, "EEE");
            tvDay.setText(day);

            ivSummary.setImageResource(WeatherUtils.getWeatherIconRes(item.getIcon(), item.getSummary()));

            // A probability of 0.456 becomes 45.6, rounds to 46 and is shown as "46%".
            int percentRain = Math.round(item.getPrecipProbability() * 100);
            final String rainProbability = percentRain + "%";
            ivRainProbability.setImageResource(WeatherUtils.getPrecipIconRes(item.getPrecipType()));
            tvRainProbability.setText(rainProbability);

            // A tap on the weekday label is forwarded to the item click callback.
            tvDay.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType), listener);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_daily;
    }

}
