/*
 * Fills rvDaily from the rv_day view when built and sets it to null in unbind. A missing view or
 * one of another type makes findRequiredViewAsType throw, and a second unbind throws
 * IllegalStateException.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class DailyFragment_ViewBinding implements Unbinder {
  private DailyFragment target;

  public DailyFragment_ViewBinding(DailyFragment target, View source) {
    this.target = target;

    target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_day, "field 'rvDaily'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DailyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDaily = null;
  }
}
