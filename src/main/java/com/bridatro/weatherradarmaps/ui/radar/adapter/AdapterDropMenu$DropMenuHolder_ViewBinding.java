/*
 * Connects a DropMenuHolder's text, icon and container fields to views in its item layout, and
 * clears them on unbind. findRequiredViewAsType fails if a view id is missing or the view has
 * another type.
 */
package com.bridatro.weatherradarmaps.ui.radar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AdapterDropMenu$DropMenuHolder_ViewBinding implements Unbinder {
  private AdapterDropMenu.DropMenuHolder target;

  public AdapterDropMenu$DropMenuHolder_ViewBinding(AdapterDropMenu.DropMenuHolder target,
      View source) {
    this.target = target;

    target.tvTypeMapRadar = Utils.findRequiredViewAsType(source, R.id.tv_type_map_radar, "field 'tvTypeMapRadar'", TextView.class);
    target.ivTypeMapRadar = Utils.findRequiredViewAsType(source, R.id.iv_type_map_radar, "field 'ivTypeMapRadar'", ImageView.class);
    target.viewGroupRadar = Utils.findRequiredViewAsType(source, R.id.view_type_radar_item, "field 'viewGroupRadar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdapterDropMenu.DropMenuHolder target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the holder drop its view references.
    target.tvTypeMapRadar = null;
    target.ivTypeMapRadar = null;
    target.viewGroupRadar = null;
  }
}
