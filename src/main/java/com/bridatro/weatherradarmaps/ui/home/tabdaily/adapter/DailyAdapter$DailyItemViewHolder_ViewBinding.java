/*
 * Looks up every view of one daily row inside the row's view and stores each in the matching
 * holder field, then sets all of them to null in unbind. Each lookup uses findRequiredViewAsType,
 * so a missing id or a view of the wrong class stops binding with an exception that names the
 * field. unbind nulls its target before clearing the fields, so a second call throws instead of
 * running twice.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class DailyAdapter$DailyItemViewHolder_ViewBinding implements Unbinder {
  private DailyAdapter.DailyItemViewHolder target;

  /**
   * Lookups run in order, and the first one that fails stops the rest, leaving the holder with
   * only the earlier fields set.
   */
  public DailyAdapter$DailyItemViewHolder_ViewBinding(DailyAdapter.DailyItemViewHolder target,
      View source) {
    this.target = target;

    // Some field names differ from their ids: tvDateHour/tvDateHourly, tvWindSpeed/tvWidSpeed,
    // tvWindChill/tvWillChill, tvWindDirection/tvWindDrect, lnlMinMaxTemperature/llMinMaxTemperature.
    // Renaming an id in the layout means changing it here and in @BindView.
    target.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextView.class);
    // tvTimeHour is hidden for daily rows by DailyAdapter, but it is still a required lookup, so
    // the row layout must keep that id.
    target.tvTimeHour = Utils.findRequiredViewAsType(source, R.id.tvTimeHour, "field 'tvTimeHour'", TextView.class);
    target.tvDateHour = Utils.findRequiredViewAsType(source, R.id.tvDateHourly, "field 'tvDateHour'", TextView.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidity'", TextView.class);
    target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    target.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitation'", TextView.class);
    target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tvWidSpeed, "field 'tvWindSpeed'", TextView.class);
    target.tvWindChill = Utils.findRequiredViewAsType(source, R.id.tvWillChill, "field 'tvWindChill'", TextView.class);
    target.tvDewPoint = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPoint'", TextView.class);
    target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCover'", TextView.class);
    target.tvOzone = Utils.findRequiredViewAsType(source, R.id.tv_ozone, "field 'tvOzone'", TextView.class);
    target.tvPressure = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressure'", TextView.class);
    target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
    target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
    target.tvWindDirection = Utils.findRequiredViewAsType(source, R.id.tvWindDrect, "field 'tvWindDirection'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary_item, "field 'tvSummary'", TextView.class);
    target.tvMoonPhases = Utils.findRequiredViewAsType(source, R.id.tv_moon_phases, "field 'tvMoonPhases'", TextView.class);
    target.tvUVIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUVIndex'", TextView.class);
    // ivWeather is the only ImageView here and the last three are LinearLayouts, matching the
    // field types declared in DailyItemViewHolder; a layout change to any of these types breaks
    // the lookup.
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.ivWeather, "field 'ivWeather'", ImageView.class);
    target.llTemperature = Utils.findRequiredViewAsType(source, R.id.llTemperature, "field 'llTemperature'", LinearLayout.class);
    target.lnlMinMaxTemperature = Utils.findRequiredViewAsType(source, R.id.llMinMaxTemperature, "field 'lnlMinMaxTemperature'", LinearLayout.class);
    target.llDetailButton = Utils.findRequiredViewAsType(source, R.id.ll_detail_weather_item, "field 'llDetailButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the holder reachable after this.target is set to null, so its fields
    // can still be cleared below.
    DailyAdapter.DailyItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is set to null here, so the holder drops its references
    // to the row's views; a newly bound field must be added to both lists.
    target.tvTypeTemperature = null;
    target.tvTimeHour = null;
    target.tvDateHour = null;
    target.tvHumidity = null;
    target.tvChanceOfRain = null;
    target.tvPrecipitation = null;
    target.tvWindSpeed = null;
    target.tvWindChill = null;
    target.tvDewPoint = null;
    target.tvCloudCover = null;
    target.tvOzone = null;
    target.tvPressure = null;
    target.tvMinTemperature = null;
    target.tvMaxTemperature = null;
    target.tvWindDirection = null;
    target.tvDay = null;
    target.tvSummary = null;
    target.tvMoonPhases = null;
    target.tvUVIndex = null;
    target.ivWeather = null;
    target.llTemperature = null;
    target.lnlMinMaxTemperature = null;
    target.llDetailButton = null;
  }
}
