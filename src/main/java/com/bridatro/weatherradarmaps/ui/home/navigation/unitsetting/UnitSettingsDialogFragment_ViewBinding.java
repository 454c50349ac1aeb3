/*
 * Connects the unit settings dialog's seven view fields to views in its layout, and routes clicks
 * on the four unit rows and the done button to the fragment's handlers. The clickable views are
 * kept in fields so that unbind can detach their listeners later. unbind clears every field it
 * set, so the binding holds no views afterwards.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.unitsetting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class UnitSettingsDialogFragment_ViewBinding implements Unbinder {
  private UnitSettingsDialogFragment target;

  private View viewDateFormat;

  private View viewWindSpeed;

  private View viewPressure;

  private View viewPrecipitation;

  private View viewDone;

  /**
   * target is final so the anonymous click listeners can capture it; they call the fragment
   * directly, not through the target field that unbind clears.
   */
  public UnitSettingsDialogFragment_ViewBinding(final UnitSettingsDialogFragment target,
      View source) {
    this.target = target;

    // Any id missing from the layout, or bound to a view of another type, makes binding fail with
    // an exception that names the field.
    target.tgTemperature = Utils.findRequiredViewAsType(source, R.id.tg_temperature, "field 'tgTemperature'", ToggleButton.class);
    target.tgTimeFormat = Utils.findRequiredViewAsType(source, R.id.tg_time_format, "field 'tgTimeFormat'", ToggleButton.class);
    target.tvDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_date_format, "field 'tvDateFormat'", TextView.class);
    target.tvPressureFormat = Utils.findRequiredViewAsType(source, R.id.tv_pressure_format, "field 'tvPressureFormat'", TextView.class);
    target.tvPrecipitationFormat = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_format, "field 'tvPrecipitationFormat'", TextView.class);
    target.tvWindSpeedFormat = Utils.findRequiredViewAsType(source, R.id.tv_distance_format, "field 'tvWindSpeedFormat'", TextView.class);
    target.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tv_precipitation, "field 'tvPrecipitation'", TextView.class);
    View view;
    // One local variable is reused for each clickable view, and the copy kept in a field is what
    // unbind uses later.
    view = Utils.findRequiredView(source, R.id.rl_date_format, "method 'onClickDateFormat'");
    viewDateFormat = view;
    // The debouncing listener ignores further clicks until the main thread runs a posted reset, so
    // a fast double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDateFormat();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_distance_format, "method 'onClickWindSpeed'");
    viewWindSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickWindSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pressure_format, "method 'onClickPressure'");
    viewPressure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPressure();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_precipitation_format, "method 'onClickPrecipitation'");
    viewPrecipitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPrecipitation();
      }
    });
    // The done button uses the same pattern; its handler saves the settings and dismisses the
    // dialog.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClickDone'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    UnitSettingsDialogFragment target = this.target;
    // Setting target to null first makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tgTemperature = null;
    target.tgTimeFormat = null;
    target.tvDateFormat = null;
    target.tvPressureFormat = null;
    target.tvPrecipitationFormat = null;
    target.tvWindSpeedFormat = null;
    target.tvPrecipitation = null;

    // Detaching the listeners drops the views' references to the fragment, which each listener
    // captured.
    viewDateFormat.setOnClickListener(null);
    viewDateFormat = null;
    viewWindSpeed.setOnClickListener(null);
    viewWindSpeed = null;
    viewPressure.setOnClickListener(null);
    viewPressure = null;
    viewPrecipitation.setOnClickListener(null);
    viewPrecipitation = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
