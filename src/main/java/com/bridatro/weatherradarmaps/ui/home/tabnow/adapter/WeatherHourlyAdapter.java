/*
 * Shows one column per DataHour: an hour label, a weather icon, a precipitation-type icon and the
 * rain chance. The label's format and width follow the 12h/24h preference, which is read on every
 * bind. Its time zone offset is a static field set through setTimeZoneOffset, so all instances
 * share it and setting it rebinds every row. Holders are built by createItemHolder from the
 * item_hourly_tab_now layout, and bind casts each data object to DataHour.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.common.NetworkUtils2;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class WeatherHourlyAdapter extends BaseAdapter {

    private static int timeZoneOffset;

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    static class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tvHourItem)
        AutofitTextView tvHour;
        @BindView(R.id.ivIconHourly)
        ImageView ivIconHourly;
        @BindView(R.id.tv_hourly_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.iv_hourly_rain_probability)
        ImageView ivRainProbability;

        @Override
        public void bind(Object object) {
            bindHour((DataHour) object);
        }

        public ViewHolder(Context context, View view) {
            super(context, view, null, null);
        }

        public void bindHour(DataHour dataHour) {
            // The params object is changed below and set back with setLayoutParams so that the new
            // width takes effect.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvHour.getLayoutParams();

            int iconResHourly = WeatherUtils.getWeatherIconRes(dataHour.getIcon(), dataHour.getSummary());
            ivIconHourly.setImageResource(iconResHourly);

            String hour;
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                // 24-hour labels such as "14:00" use a fixed 50dp width. 12-hour labels take the
                // width in NowFragment.chartItemWidth, which is read at each bind.
                params.width = NetworkUtils2.dpToPx(context, 50);
                hour = DateFormatter.formatDateTime(dataHour.getTime() * 1000L, timeZoneOffset, "HH:mm");
            } else {
                params.width = NetworkUtils2.dpToPx(context, NowFragment.chartItemWidth);
                // getTime() is in seconds and is scaled to milliseconds. "03:00 PM" becomes "03:00
                // pm", and a locale marker like "p.m." loses its dots to give "pm".
                hour = DateFormatter.formatDateTime(dataHour.getTime() * 1000L, timeZoneOffset, "hh:mm a").toLowerCase().replaceAll("\\.","");
            }
            tvHour.setText(hour);

            tvHour.setLayoutParams(params);
            // Caps the autofit text at 15dp, so the label shrinks to fit its width but never grows
            // past that size.
            tvHour.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            ivRainProbability.setImageResource(WeatherUtils.getPrecipIconRes(dataHour.getPrecipType()));
            // A probability of 0.3 becomes 30.0, rounds to 30 and is shown as "30%".
            String rainProbability = Math.round(dataHour.getPrecipProbability() * 100.0) + "%";
            tvRainProbability.setText(rainProbability);
        }
    }


    public void setTimeZoneOffset(int timeZoneOffset) {
        WeatherHourlyAdapter.timeZoneOffset = timeZoneOffset;
        this.notifyDataSetChanged();
    }

    public WeatherHourlyAdapter(Context context, ArrayList<DataHour> dataSet) {
        super(context, dataSet);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hourly_tab_now;
    }

}
