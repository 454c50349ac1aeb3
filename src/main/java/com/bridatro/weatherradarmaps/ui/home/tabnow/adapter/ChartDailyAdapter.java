/*
 * Shows one daily bar-chart column per BarChartItem: a minimum and a maximum temperature label,
 * plus an image whose height is set from the item's values. Both view-holder factory methods route
 * to createItemHolder, which inflates the item_chart_daily layout and wraps it in a ViewHolder.
 * The holder's bind casts each data object to BarChartItem and fills the views.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.BarChartItem;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class ChartDailyAdapter extends BaseAdapter {


    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    static class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;
        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChart;

        @Override
        public void bind(Object object) {
            bindItem((BarChartItem) object);
        }

        ViewHolder(final Context context, View view) {
            super(context, view, null, null);

        }

        public void bindItem(final BarChartItem item) {
            StringBuilder tempMin = new StringBuilder();
            StringBuilder tempMax = new StringBuilder();
            // The leading space is dropped by trim() later. So a tempMin of 12 gives "12" plus the
            // superscript o on API 21 and up, or plain "12" below it.
            tempMin.append(" ").append(item.getTempMin());
            tempMax.append(" ").append(item.getTempMax());
            // Superscript "o" used as the degree sign
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tempMin.append("\u1D52");
                tempMax.append("\u1D52");
            }
            tvTempMin.setText(tempMin.toString().trim());
            tvTempMax.setText(tempMax.toString().trim());
            updateChartHeight(ivChart, item);
        }

        private void updateChartHeight(View viewChart, final BarChartItem item) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewChart.getLayoutParams();
                // Bar height of a 165dp chart, scaled by the day's max temperature within the chart range
                layoutParams.height = NetworkUtils2.dpToPx(context, 165) / item.getProgressMax() * (item.getProgressMax() - (item.getMax() - item.getTempMax()));
                viewChart.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.log(e);
            }

        }
    }

    public ChartDailyAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_chart_daily;
    }

}
