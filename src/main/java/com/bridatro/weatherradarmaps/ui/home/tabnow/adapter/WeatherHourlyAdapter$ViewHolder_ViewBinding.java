/*
 * Fills the four view fields of a WeatherHourlyAdapter.ViewHolder from an inflated hourly row, and
 * clears them on unbind.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

import me.grantland.widget.AutofitTextView;

public class WeatherHourlyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeatherHourlyAdapter.ViewHolder target;

  public WeatherHourlyAdapter$ViewHolder_ViewBinding(WeatherHourlyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The hour label must be an AutofitTextView in the layout. Each lookup finds the view by id,
    // casts it to the given type, and fails with an error naming the field when the id is missing.
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHourItem, "field 'tvHour'", AutofitTextView.class);
    target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
    target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_hourly_rain_probability, "field 'tvRainProbability'", TextView.class);
    target.ivRainProbability = Utils.findRequiredViewAsType(source, R.id.iv_hourly_rain_probability, "field 'ivRainProbability'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeatherHourlyAdapter.ViewHolder target = this.target;
    // A second unbind throws, as target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHour = null;
    target.ivIconHourly = null;
    target.tvRainProbability = null;
    target.ivRainProbability = null;
  }
}
