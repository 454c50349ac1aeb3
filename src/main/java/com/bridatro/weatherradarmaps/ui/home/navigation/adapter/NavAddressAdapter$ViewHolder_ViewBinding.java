/*
 * Wires the six view fields of an address row holder to views found by id in the row layout, and
 * clears them again on unbind. Each lookup fails with an exception if the id is missing or the
 * view has a different type.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class NavAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavAddressAdapter.ViewHolder target;

  public NavAddressAdapter$ViewHolder_ViewBinding(NavAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every one of these ids must exist in the given row view; the quoted string names the field
    // in the exception message.
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.ivIconWeather = Utils.findRequiredViewAsType(source, R.id.iv_icon_weather, "field 'ivIconWeather'", ImageView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature_nav, "field 'tvTemperature'", TextView.class);
    target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavAddressAdapter.ViewHolder target = this.target;
    // Setting target to null before clearing the fields makes a second unbind call throw here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCurrentLocation = null;
    target.ivBackground = null;
    target.tvAddressName = null;
    target.ivIconWeather = null;
    target.tvTemperature = null;
    target.ivDarkBackground = null;
  }
}
