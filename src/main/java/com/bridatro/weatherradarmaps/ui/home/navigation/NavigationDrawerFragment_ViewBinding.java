/*
 * Connects a NavigationDrawerFragment to the views of its inflated layout and then releases them.
 * The constructor looks up each view by resource id under source, stores it in the fragment's
 * fields and attaches debouncing click listeners that forward taps to the fragment. Ten rows share
 * onClickNavigation, which receives the tapped view, while four others call their own handlers.
 * Construct the binding once per view hierarchy and call unbind exactly once; a second call
 * throws.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null as its already-cleared marker.
   */
  private NavigationDrawerFragment target;

  /**
   * These fields hold every view that got a listener, kept apart from the fragment's fields
   * because several of them (home, location, widgets, settings, share and others) have no fragment
   * field, and unbind must still reach them to detach the listener.
   */
  private View lnlGetFullVersionView;
  private View ivAutoStartInfoView;
  private View lnlMoreView;
  private View lnlRateView;
  private View rllWeatherRadarView;
  private View llAutoStartManagerView;
  private View lnlHomeView;
  private View lnlLocationView;
  private View lnlWeatherWidgetsView;
  private View lnlUnitSettingsView;
  private View lnlLanguagesSettingsView;
  private View lnlReportProblemView;
  private View lnlMoreAppView;
  private View lnlShareView;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing under source or the view is of another class, this throws, and the
    // description string names the field in the message, so a layout change shows up at bind time
    // rather than as a null later.
    target.tgLockScreen = Utils.findRequiredViewAsType(source, R.id.tg_lock_screen, "field 'tgLockScreen'", ToggleButton.class);
    target.tgDailyNotification = Utils.findRequiredViewAsType(source, R.id.tg_daily_notification, "field 'tgDailyNotification'", ToggleButton.class);
    target.tgNotifiOngoing = Utils.findRequiredViewAsType(source, R.id.tg_notifi_ongoing, "field 'tgNotifiOngoing'", ToggleButton.class);
    target.tgDailyWeatherNews = Utils.findRequiredViewAsType(source, R.id.tg_daily_weather_news, "field 'tgDailyWeatherNews'", ToggleButton.class);
    target.tgDarkBackground = Utils.findRequiredViewAsType(source, R.id.tg_dark_background, "field 'tgDarkBackground'", ToggleButton.class);
    target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
    target.tvMoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMoreAddress'", TextView.class);
    // A view that is both a field and a click target is fetched once untyped, then cast for the
    // field, and the same reference is kept for the listener; the description names both uses.
    view = Utils.findRequiredView(source, R.id.lnl_get_full_version, "field 'lnlGetFullVersion' and method 'onClickNavigation'");
    target.lnlGetFullVersion = Utils.castView(view, R.id.lnl_get_full_version, "field 'lnlGetFullVersion'", LinearLayout.class);
    lnlGetFullVersionView = view;
    // The debouncing listener drops a click that comes in before the previous one has been
    // handled, which keeps a fast double tap from running a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view is passed on so the one shared handler can tell the entries apart by id.
        target.onClickNavigation(v);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_auto_start_info, "field 'ivAutoStartInfo' and method 'onClickAutoStartInfo'");
    // ivAutoStartInfo is declared as a plain View in the fragment, so it is assigned without a
    // cast.
    target.ivAutoStartInfo = view;
    ivAutoStartInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAutoStartInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_more, "field 'lnlMore' and method 'onClickMoreAddress'");
    target.lnlMore = Utils.castView(view, R.id.lnl_more, "field 'lnlMore'", LinearLayout.class);
    lnlMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickMoreAddress takes no view argument; this row has its own handler instead of going
        // through the shared navigation switch.
        target.onClickMoreAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_rate, "field 'lnlRate' and method 'onClickNavigation'");
    target.lnlRate = Utils.castView(view, R.id.lnl_rate, "field 'lnlRate'", LinearLayout.class);
    lnlRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    // This row is bound only as a field and gets no listener here; taps on the auto-start entry
    // reach showDialogAutoStartManager through ll_auto_start_manager, a different id.
    target.rllAutoStartManager = Utils.findRequiredViewAsType(source, R.id.rl_auto_start_manager, "field 'rllAutoStartManager'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rll_weather_radar, "field 'rllWeatherRadar' and method 'onClickNavigation'");
    target.rllWeatherRadar = Utils.castView(view, R.id.rll_weather_radar, "field 'rllWeatherRadar'", RelativeLayout.class);
    rllWeatherRadarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    // The fragment has no field for this id, so this binding holds the only reference, and unbind
    // needs it to remove the listener.
    view = Utils.findRequiredView(source, R.id.ll_auto_start_manager, "method 'showDialogAutoStartManager'");
    llAutoStartManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogAutoStartManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_home, "method 'onClickHome'");
    lnlHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome();
      }
    });
    // Like the rows after it, this one feeds onClickNavigation, so each of these ids must be
    // handled in that method's id checks or the tap does nothing there.
    view = Utils.findRequiredView(source, R.id.lnl_location, "method 'onClickNavigation'");
    lnlLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_weather_widgets, "method 'onClickNavigation'");
    lnlWeatherWidgetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_unit_settings, "method 'onClickNavigation'");
    lnlUnitSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_languages_settings, "method 'onClickNavigation'");
    lnlLanguagesSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_report_problem, "method 'onClickNavigation'");
    lnlReportProblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_more_app, "method 'onClickNavigation'");
    lnlMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_share, "method 'onClickNavigation'");
    lnlShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNavigation(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clears below still reach
    // the fragment; the null check makes a second unbind fail at once instead of failing later on
    // the already-nulled listener views.
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view fields keeps it from holding views of a destroyed hierarchy;
    // fragment code that touches them after unbind gets null.
    target.tgLockScreen = null;
    target.tgDailyNotification = null;
    target.tgNotifiOngoing = null;
    target.tgDailyWeatherNews = null;
    target.tgDarkBackground = null;
    target.rvAddress = null;
    target.tvMoreAddress = null;
    target.lnlGetFullVersion = null;
    target.tvVersion = null;
    target.ivMore = null;
    target.ivAutoStartInfo = null;
    target.lnlMore = null;
    target.lnlRate = null;
    target.rllAutoStartManager = null;
    target.rllWeatherRadar = null;

    // Each listener is an anonymous class that refers to the fragment, so it is detached before
    // the view reference is dropped, and the views then no longer point back at the fragment.
    lnlGetFullVersionView.setOnClickListener(null);
    lnlGetFullVersionView = null;
    ivAutoStartInfoView.setOnClickListener(null);
    ivAutoStartInfoView = null;
    lnlMoreView.setOnClickListener(null);
    lnlMoreView = null;
    lnlRateView.setOnClickListener(null);
    lnlRateView = null;
    rllWeatherRadarView.setOnClickListener(null);
    rllWeatherRadarView = null;
    llAutoStartManagerView.setOnClickListener(null);
    llAutoStartManagerView = null;
    lnlHomeView.setOnClickListener(null);
    lnlHomeView = null;
    lnlLocationView.setOnClickListener(null);
    lnlLocationView = null;
    lnlWeatherWidgetsView.setOnClickListener(null);
    lnlWeatherWidgetsView = null;
    lnlUnitSettingsView.setOnClickListener(null);
    lnlUnitSettingsView = null;
    lnlLanguagesSettingsView.setOnClickListener(null);
    lnlLanguagesSettingsView = null;
    lnlReportProblemView.setOnClickListener(null);
    lnlReportProblemView = null;
    lnlMoreAppView.setOnClickListener(null);
    lnlMoreAppView = null;
    // The last view is released the same way as the others; a view added to the constructor needs
    // the matching detach-and-null pair here.
    lnlShareView.setOnClickListener(null);
    lnlShareView = null;
  }
}
