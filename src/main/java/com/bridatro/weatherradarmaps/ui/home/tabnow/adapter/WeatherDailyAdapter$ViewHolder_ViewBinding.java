/*
 * Fills the four view fields of a WeatherDailyAdapter.ViewHolder from an inflated item_daily row,
 * and clears them on unbind.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class WeatherDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeatherDailyAdapter.ViewHolder target;

  public WeatherDailyAdapter$ViewHolder_ViewBinding(WeatherDailyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type. A missing id fails at once
    // with an error naming the field, so the layout and these ids must stay in step.
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'tvDay'", TextView.class);
    target.ivSummary = Utils.findRequiredViewAsType(source, R.id.iv_summary, "field 'ivSummary'", ImageView.class);
    target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_hourly_rain_probability, "field 'tvRainProbability'", TextView.class);
    target.ivRainProbability = Utils.findRequiredViewAsType(source, R.id.iv_hourly_rain_probability, "field 'ivRainProbability'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeatherDailyAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay = null;
    target.ivSummary = null;
    target.tvRainProbability = null;
    target.ivRainProbability = null;
  }
}
