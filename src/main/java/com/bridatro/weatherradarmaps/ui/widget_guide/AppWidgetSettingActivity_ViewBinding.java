/*
 * Wires AppWidgetSettingActivity's fields and handlers to its layout. The constructor looks up
 * each required view under the root and casts it into the activity field. It then attaches
 * listeners that forward checked changes on the five switches, and clicks on the opacity row, to
 * the matching activity methods. Views carrying listeners are also kept here so unbind can detach
 * them; unbind clears the activity's fields and these listeners and may run only once.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AppWidgetSettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it is checked at the start of unbind to reject a second call.
   */
  private AppWidgetSettingActivity target;

  /**
   * These six views carry listeners from the constructor and are remembered only so unbind can
   * remove them.
   */
  private View showSettingSwitchView;

  private View openCalendarSwitchView;

  private View openAlarmSwitchView;

  private View currentLocationSwitchView;

  private View dateTimeSwitchView;

  private View changeOpacityView;

  public AppWidgetSettingActivity_ViewBinding(AppWidgetSettingActivity target, View source) {
    this.target = target;

    // Lookups run in this order, and any missing or mistyped view throws at once, so fields bound
    // before the failure stay set on the activity.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // Views that need a listener are fetched untyped first and cast separately. The description
    // names both the field and the handler, so a lookup error points at both.
    view = Utils.findRequiredView(source, R.id.switch_show_setting_on_widget, "field 'switchShowSettingOnWidget' and method 'onCheckedChangeShowSetting'");
    target.switchShowSettingOnWidget = Utils.castView(view, R.id.switch_show_setting_on_widget, "field 'switchShowSettingOnWidget'", SwitchCompat.class);
    showSettingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Uses the constructor's target parameter rather than the field, so the call does not
        // depend on this.target, which unbind clears.
        target.onCheckedChangeShowSetting(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_open_calendar, "field 'switchOpenCalendar' and method 'onCheckedChangeOpenCalendar'");
    target.switchOpenCalendar = Utils.castView(view, R.id.switch_open_calendar, "field 'switchOpenCalendar'", SwitchCompat.class);
    openCalendarSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeOpenCalendar(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_open_alarm, "field 'switchOpenAlarm' and method 'onCheckedChangeOpenAlarm'");
    target.switchOpenAlarm = Utils.castView(view, R.id.switch_open_alarm, "field 'switchOpenAlarm'", SwitchCompat.class);
    openAlarmSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeOpenAlarm(p0, p1);
      }
    });
    // Views with no handler are found and cast in one step.
    target.frAdsContainer = Utils.findRequiredViewAsType(source, R.id.fr_ads_container, "field 'frAdsContainer'", FrameLayout.class);
    target.ivArrowWidgetOpacity = Utils.findRequiredViewAsType(source, R.id.iv_arrow_widget_opacity, "field 'ivArrowWidgetOpacity'", AppCompatImageView.class);
    target.tvChangeOpacity = Utils.findRequiredViewAsType(source, R.id.tv_change_opacity, "field 'tvChangeOpacity'", TextView.class);
    target.tvShowSettingOption = Utils.findRequiredViewAsType(source, R.id.tv_show_setting_option, "field 'tvShowSettingOption'", TextView.class);
    target.tvOpenCalendar = Utils.findRequiredViewAsType(source, R.id.tv_open_calendar, "field 'tvOpenCalendar'", TextView.class);
    target.tvOpenAlarm = Utils.findRequiredViewAsType(source, R.id.tv_open_alarm, "field 'tvOpenAlarm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_show_current_location, "field 'switchShowCurrentLocation' and method 'onCheckedChangeShowCurrentLocationName'");
    target.switchShowCurrentLocation = Utils.castView(view, R.id.switch_show_current_location, "field 'switchShowCurrentLocation'", SwitchCompat.class);
    currentLocationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShowCurrentLocationName(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_show_date_time, "field 'switchShowDateTime' and method 'onCheckedChangeShowDateTime'");
    target.switchShowDateTime = Utils.castView(view, R.id.switch_show_date_time, "field 'switchShowDateTime'", SwitchCompat.class);
    dateTimeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShowDateTime(p0, p1);
      }
    });
    target.tvShowCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tv_show_current_location, "field 'tvShowCurrentLocation'", TextView.class);
    // The opacity row has no activity field; it is held here only for its click listener.
    view = Utils.findRequiredView(source, R.id.rl_change_opacity, "method 'onChangeOpacity'");
    changeOpacityView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before it re-enables, so
    // a quick double tap calls onChangeOpacity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeOpacity();
      }
    });
  }

  @Override
  public void unbind() {
    AppWidgetSettingActivity target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first. After that, each remembered view loses its listener
    // before its reference is dropped, so no switch and not the opacity row can call back into the
    // activity.
    target.toolbar = null;
    target.switchShowSettingOnWidget = null;
    target.switchOpenCalendar = null;
    target.switchOpenAlarm = null;
    target.frAdsContainer = null;
    target.ivArrowWidgetOpacity = null;
    target.tvChangeOpacity = null;
    target.tvShowSettingOption = null;
    target.tvOpenCalendar = null;
    target.tvOpenAlarm = null;
    target.switchShowCurrentLocation = null;
    target.switchShowDateTime = null;
    target.tvShowCurrentLocation = null;

    ((CompoundButton) showSettingSwitchView).setOnCheckedChangeListener(null);
    showSettingSwitchView = null;
    ((CompoundButton) openCalendarSwitchView).setOnCheckedChangeListener(null);
    openCalendarSwitchView = null;
    ((CompoundButton) openAlarmSwitchView).setOnCheckedChangeListener(null);
    openAlarmSwitchView = null;
    ((CompoundButton) currentLocationSwitchView).setOnCheckedChangeListener(null);
    currentLocationSwitchView = null;
    ((CompoundButton) dateTimeSwitchView).setOnCheckedChangeListener(null);
    dateTimeSwitchView = null;
    // The opacity row is a plain View, so its click listener is cleared without a CompoundButton
    // cast.
    changeOpacityView.setOnClickListener(null);
    changeOpacityView = null;
  }
}
