package com.bridatro.weatherradarmaps.ui.radar.dropmenu;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.common.NetworkUtils2;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.radar.RadarType;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.radartypes.RadarTypeProvider;
import com.bridatro.weatherradarmaps.ui.base.lifecycle.BaseView;
import com.bridatro.weatherradarmaps.ui.radar.adapter.AdapterDropMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of radar types, two per row. The chosen type is saved in preferences and passed to the
 * listener.
 */
public class RadarDropMenuView extends BaseView implements RadarTypeListener {

    private Context context;
    private View contentView;
    private AdapterDropMenu adapter;
    private List<RadarType> types = new ArrayList<>();
    private String selectedType = RadarOverlays.defaultLayer;
    private RadarTypeListener listener;

    public RadarDropMenuView(Context context, RadarTypeListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        // onCreate runs from the constructor, so context and listener must be assigned before
        // this call.
        onCreate();
    }

    @Override
    public void onCreate() {
        contentView = LayoutInflater.from(context).inflate(R.layout.subview_drop_menu, null);
        addView(contentView);
        loadTypes();
        onRecycle();
    }

    private void loadTypes() {
        types.clear();
        types.addAll(RadarTypeProvider.getRadarTypes(context));
        selectedType = AppPreferences.getInstance().getRadarType();
        // An empty stored type falls back to the first provided type and saves it. This relies on
        // the provider returning at least one type.
        if (selectedType.isEmpty()) {
            selectedType = types.get(0).type;
            AppPreferences.getInstance().setRadarType(selectedType);
        }
    }

    @Override
    protected void onRecycle() {
        // Builds a fresh adapter on each call, sharing the same types list.
        adapter = new AdapterDropMenu(context, types, this,  selectedType);
        RecyclerView rvDropMenu = (RecyclerView) contentView.findViewById(R.id.rv_drop_menu);
        rvDropMenu.setLayoutManager(new GridLayoutManager(context, 2));
        rvDropMenu.setItemAnimator(new DefaultItemAnimator());
        rvDropMenu.setAdapter(adapter);
    }

    @Override
    public void onRadarTypeSelected(RadarType radarType) {

        // Without a network the tap is refused: preference, highlight and listener all keep the
        // old type.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            NetworkUtils2.showToast(context, context.getString(R.string.network_not_found));
            return;
        }

        // Saves the preference, then updates the highlight, then tells the listener.
        selectedType = radarType.type;
        AppPreferences.getInstance().setRadarType(selectedType);
        adapter.setSelectedType(selectedType);
        listener.onRadarTypeSelected(radarType);
    }
}
