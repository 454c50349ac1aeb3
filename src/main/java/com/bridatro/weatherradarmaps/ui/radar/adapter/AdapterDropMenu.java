/*
 * Lists RadarType entries in a grid menu, highlights the one whose type matches selectedType and
 * reports taps to a RadarTypeListener. The base adapter holds the list and calls createHolder and
 * bind. Each holder reads selectedType from the outer adapter, so changing it through
 * setSelectedType and rebinding moves the highlight.
 */
package com.bridatro.weatherradarmaps.ui.radar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.radar.RadarType;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.radar.dropmenu.RadarTypeListener;

import java.util.List;

public class AdapterDropMenu extends BaseAdapter {

    private Context context;
    private RadarTypeListener listener;
    /**
     * Compared case-insensitively with RadarType.type; null or a value with no match leaves every
     * item unhighlighted.
     */
    private String selectedType;

    @Override
    public DropMenuHolder createHolder(ViewGroup parent, int viewType) {
        return new DropMenuHolder(context, inflateItemView(parent, viewType));
    }

    public AdapterDropMenu(Context context, List<RadarType> types, RadarTypeListener listener, String selectedType) {
        super(context, types);
        this.context = context;
        this.listener = listener;
        this.selectedType = selectedType;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_menu_drop;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        // Rebinds every row, because the highlight changes on both the old item and the new one.
        notifyDataSetChanged();
    }

    class DropMenuHolder extends ClickableViewHolder {

        @BindView(R.id.tv_type_map_radar)
        TextView tvTypeMapRadar;
        @BindView(R.id.iv_type_map_radar)
        ImageView ivTypeMapRadar;
        @BindView(R.id.view_type_radar_item)
        ViewGroup viewGroupRadar;

        DropMenuHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        @Override
        public void bind(Object data) {
            // Items must be RadarType; any other object fails the cast.
            bindRadarType((RadarType) data);
        }

        public void bindRadarType(RadarType type) {
            tvTypeMapRadar.setText(type.title);

            // The active item gets the active icon, active background and black text; all others
            // get the plain icon, plain background and white text.
            if (type.type.equalsIgnoreCase(selectedType)) {
                ivTypeMapRadar.setImageResource(type.iconActive);
                viewGroupRadar.setBackgroundResource(R.drawable.bg_item_drop_radar_active);
                tvTypeMapRadar.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                ivTypeMapRadar.setImageResource(type.icon);
                viewGroupRadar.setBackgroundResource(R.drawable.bg_item_drop_radar);
                tvTypeMapRadar.setTextColor(context.getResources().getColor(R.color.white));
            }

            // The listener is set again on each bind, so a recycled view reports the type it now
            // shows.
            viewGroupRadar.setOnClickListener(v -> listener.onRadarTypeSelected(type));
        }
    }

}
