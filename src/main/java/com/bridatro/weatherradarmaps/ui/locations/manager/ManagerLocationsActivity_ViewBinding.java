/*
 * Butter Knife view binding for the address-manager activity. The constructor looks up each view
 * in the source by id and stores it in the activity's fields, failing if an id is missing or has
 * the wrong type. It also wires debounced click listeners on three views to the activity's click
 * methods. unbind clears those fields and listeners and may run only once per binding.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class ManagerLocationsActivity_ViewBinding implements Unbinder {
    /**
     * target is set to null by unbind, which marks the bindings as cleared.
     */
    private ManagerLocationsActivity target;

    /**
     * The clicked views are kept so unbind can detach their listeners; the add-location view has
     * no activity field of its own.
     */
    private View viewSelectLocation;

    private View viewDeleteLocation;

    private View viewAddLocation;

    public ManagerLocationsActivity_ViewBinding(final ManagerLocationsActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description only appears in the error raised when the view cannot be found or
        // cast.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_edit, "field 'toolbar'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_edit, "field 'llBannerBottom'", LinearLayout.class);
        target.tgCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tg_current_location, "field 'tgCurrentLocation'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.iv_select_location, "field 'ivSelectLocation' and method 'onClickSelectImage'");
        target.ivSelectLocation = Utils.castView(view, R.id.iv_select_location, "field 'ivSelectLocation'", ImageView.class);
        viewSelectLocation = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into a single call to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_location, "field 'ivDeleteLocation' and method 'onClickDeleteImage'");
        target.ivDeleteLocation = Utils.castView(view, R.id.iv_delete_location, "field 'ivDeleteLocation'", ImageView.class);
        viewDeleteLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeleteImage();
            }
        });
        target.rvMyLocation = Utils.findRequiredViewAsType(source, R.id.rv_my_location, "field 'rvMyLocation'", RecyclerView.class);
        // ll_add_location is bound for its click only, so no field on the activity is assigned.
        view = Utils.findRequiredView(source, R.id.ll_add_location, "method 'onClickAddLocation'");
        viewAddLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddLocation();
            }
        });
    }

    @Override
    public void unbind() {
        ManagerLocationsActivity target = this.target;
        // A second unbind throws instead of silently clearing an already empty binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.llBannerBottom = null;
        target.tgCurrentLocation = null;
        target.ivSelectLocation = null;
        target.ivDeleteLocation = null;
        target.rvMyLocation = null;

        // Listeners are removed so the views stop holding a reference back to the activity.
        viewSelectLocation.setOnClickListener(null);
        viewSelectLocation = null;
        viewDeleteLocation.setOnClickListener(null);
        viewDeleteLocation = null;
        viewAddLocation.setOnClickListener(null);
        viewAddLocation = null;
    }
}
