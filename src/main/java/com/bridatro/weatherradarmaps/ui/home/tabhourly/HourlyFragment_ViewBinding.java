/*
 * Binds the rvHour field of a HourlyFragment to the view with id rvHour in the given layout, and
 * clears it again on unbind.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class HourlyFragment_ViewBinding implements Unbinder {
  private HourlyFragment target;

  public HourlyFragment_ViewBinding(HourlyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no rvHour or that view is not a
    // RecyclerView.
    target.rvHour = Utils.findRequiredViewAsType(source, R.id.rvHour, "field 'rvHour'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HourlyFragment target = this.target;
    // unbind works once per binding; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHour = null;
  }
}
