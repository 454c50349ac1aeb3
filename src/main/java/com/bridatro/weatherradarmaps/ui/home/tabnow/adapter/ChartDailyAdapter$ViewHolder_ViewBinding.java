/*
 * Fills the three view fields of a ChartDailyAdapter.ViewHolder from an inflated item view, and
 * clears them again on unbind.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class ChartDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChartDailyAdapter.ViewHolder target;

  public ChartDailyAdapter$ViewHolder_ViewBinding(ChartDailyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type. If the id is absent from
    // the layout, it fails with an error that names the field in quotes.
    target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
    target.ivChart = Utils.findRequiredViewAsType(source, R.id.iv_chart_item_daily, "field 'ivChart'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChartDailyAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTempMax = null;
    target.tvTempMin = null;
    target.ivChart = null;
  }
}
