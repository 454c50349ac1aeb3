/*
 * Connects a NowFragment to its inflated layout. The constructor looks up each view by resource
 * id, stores it into the fragment's fields, and attaches debounced click listeners that forward
 * taps to fragment methods. Each clicked view is kept so its listener can be removed later. unbind
 * reverses all of this once by nulling the fragment's fields and clearing the listeners; a second
 * call throws.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class NowFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, so a null value here marks an
   * instance that has already been unbound.
   */
  private NowFragment target;

  /**
   * These view fields exist only so unbind can detach click listeners. radarOverlayView,
   * radarAddressView, lockScreenView, shareView and weatherDetailView are bound for clicks only
   * and have no matching fragment field.
   */
  private View detailCurrentlyView;

  private View radarOverlayView;

  private View radarAddressView;

  private View giftView;

  private View autoStartManagerView;

  private View rateView;

  private View weatherDetailView;

  private View lockScreenView;

  private View shareView;

  /**
   * Every lookup is required. If source lacks any of these ids, or an id resolves to an
   * incompatible view class, the library throws IllegalStateException. The fragment is then left
   * partly bound, with the fields assigned before the failing lookup already set. source must be
   * the root of the layout that contains all these ids.
   */
  public NowFragment_ViewBinding(final NowFragment target, View source) {
    this.target = target;

    // The quoted strings are used only in the exception message, naming the field or method that
    // needed the view.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHour'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    // Views that also get a click handler are fetched untyped first. The same View instance is
    // then cast into the typed fragment field and kept in this class for unbinding.
    View view = Utils.findRequiredView(source, R.id.ll_detail_currently, "field 'lnlDetailCurrently' and method 'onClickWeatherDetailCurrent'");
    target.lnlDetailCurrently = Utils.castView(view, R.id.ll_detail_currently, "field 'lnlDetailCurrently'", LinearLayout.class);
    detailCurrentlyView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables clicking. A rapid double tap therefore calls onClickWeatherDetailCurrent only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWeatherDetailCurrent();
      }
    });
    target.tvHumidityHome = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidityHome'", TextView.class);
    target.tvPrecipitationHome = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitationHome'", TextView.class);
    // The field name and the id differ here (tvWindchillHome from tvWillHome), so trace this view
    // in the layout by its id.
    target.tvWindchillHome = Utils.findRequiredViewAsType(source, R.id.tvWillHome, "field 'tvWindchillHome'", TextView.class);
    target.tvSunriseHome = Utils.findRequiredViewAsType(source, R.id.tvSunrise, "field 'tvSunriseHome'", TextView.class);
    target.tvDewPointHome = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPointHome'", TextView.class);
    target.tvCloudCoverHome = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCoverHome'", TextView.class);
    target.tvUVIndexHome = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUVIndexHome'", TextView.class);
    target.tvPressureHome = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressureHome'", TextView.class);
    target.tvSunsetHome = Utils.findRequiredViewAsType(source, R.id.tvSunset, "field 'tvSunsetHome'", TextView.class);
    target.tvChanceOfRainHome = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRainHome'", TextView.class);
    target.tvMoonPhasesHome = Utils.findRequiredViewAsType(source, R.id.tv_moon_phases, "field 'tvMoonPhasesHome'", TextView.class);
    target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourType, "field 'tvHourType'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
    target.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextView.class);
    target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
    target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
    target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed, "field 'tvWindSpeed'", TextView.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.tvWind, "field 'tvWind'", TextView.class);
    target.ivWeatherHome = Utils.findRequiredViewAsType(source, R.id.ivWeatherHome, "field 'ivWeatherHome'", ImageView.class);
    target.ivMoonPhasesHome = Utils.findRequiredViewAsType(source, R.id.iv_moon_phases, "field 'ivMoonPhasesHome'", ImageView.class);
    target.ivPrecipType = Utils.findRequiredViewAsType(source, R.id.ivPrecipType, "field 'ivPrecipType'", ImageView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollWeather, "field 'nestedScrollView'", NestedScrollView.class);
    target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rvHour, "field 'rvHourly'", RecyclerView.class);
    target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rvDay, "field 'rvDaily'", RecyclerView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart_hourly, "field 'lineChart'", LineChart.class);
    target.rvChartDaily = Utils.findRequiredViewAsType(source, R.id.rvChartDaily, "field 'rvChartDaily'", RecyclerView.class);
    target.wvRadarMap = Utils.findRequiredViewAsType(source, R.id.web_radar_address, "field 'wvRadarMap'", WebView.class);
    target.ivFakeRadarMap = Utils.findRequiredViewAsType(source, R.id.iv_fake_radar_map, "field 'ivFakeRadarMap'", ImageView.class);
    target.progressBarLoadRadarMap = Utils.findRequiredViewAsType(source, R.id.progress_bar_radar, "field 'progressBarLoadRadarMap'", ProgressBar.class);
    // ivLockScreen gets no listener. Taps in the lock area reach onClickLockScreen through the
    // rll_lock_screen container bound further down.
    target.ivLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_lock_home, "field 'ivLockScreen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_gift_home, "field 'ivGiftHome' and method 'onClickGift'");
    target.ivGiftHome = Utils.castView(view, R.id.iv_gift_home, "field 'ivGiftHome'", ImageView.class);
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGift();
      }
    });
    // The field type is AppCompatImageView, so castView requires that class or a subclass at this
    // id. A plain ImageView in the layout would throw.
    view = Utils.findRequiredView(source, R.id.iv_warning_auto_start_manager, "field 'ivWarningAutoStartManager' and method 'showDialogAutoStartManager'");
    target.ivWarningAutoStartManager = Utils.castView(view, R.id.iv_warning_auto_start_manager, "field 'ivWarningAutoStartManager'", AppCompatImageView.class);
    autoStartManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogAutoStartManager();
      }
    });
    // lnlDetailWeather is display-only. The clickable element for weather details is
    // tv_detail_weather_detail, which is bound below to onClickWeatherDetail.
    target.lnlDetailWeather = Utils.findRequiredViewAsType(source, R.id.ll_detail_weather_detail, "field 'lnlDetailWeather'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_rate_home, "field 'ivRate' and method 'onClickRate'");
    target.ivRate = Utils.castView(view, R.id.iv_rate_home, "field 'ivRate'", ImageView.class);
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRate();
      }
    });
    target.hsvDaily = Utils.findRequiredViewAsType(source, R.id.hsv_daily, "field 'hsvDaily'", HorizontalScrollView.class);
    target.hsvHourly = Utils.findRequiredViewAsType(source, R.id.hoz_scroll_hourly, "field 'hsvHourly'", HorizontalScrollView.class);
    target.lnlCurrently = Utils.findRequiredViewAsType(source, R.id.lnl_currently, "field 'lnlCurrently'", LinearLayout.class);
    target.rllHourly = Utils.findRequiredViewAsType(source, R.id.rll_hour, "field 'rllHourly'", RelativeLayout.class);
    target.flRadar = Utils.findRequiredViewAsType(source, R.id.fr_group_radar, "field 'flRadar'", FrameLayout.class);
    target.lnlWeatherDetails = Utils.findRequiredViewAsType(source, R.id.lnl_details, "field 'lnlWeatherDetails'", LinearLayout.class);
    target.rllShare = Utils.findRequiredViewAsType(source, R.id.rll_share, "field 'rllShare'", RelativeLayout.class);
    // Two ids share one handler. A tap on the radar overlay text or on the radar address button
    // calls showRadarScreen, each through its own listener and its own field for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_overlay_web_radar, "method 'showRadarScreen'");
    radarOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRadarScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_radar_address, "method 'showRadarScreen'");
    radarAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRadarScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.rll_lock_screen, "method 'onClickLockScreen'");
    lockScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLockScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_home, "method 'onClickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_weather_detail, "method 'onClickWeatherDetail'");
    weatherDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWeatherDetail();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is nulled, so the rest of the method can
    // still reach it.
    NowFragment target = this.target;
    // Guards against a second unbind. The first call nulls target, so a repeat call throws here
    // instead of failing on the already-nulled listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the view tree. After unbind, any
    // fragment code that reads them must expect null.
    target.swipeRefreshLayout = null;
    target.tvDate = null;
    target.tvHour = null;
    target.tvSummary = null;
    target.lnlDetailCurrently = null;
    target.tvHumidityHome = null;
    target.tvPrecipitationHome = null;
    target.tvWindchillHome = null;
    target.tvSunriseHome = null;
    target.tvDewPointHome = null;
    target.tvCloudCoverHome = null;
    target.tvUVIndexHome = null;
    target.tvPressureHome = null;
    target.tvSunsetHome = null;
    target.tvChanceOfRainHome = null;
    target.tvMoonPhasesHome = null;
    target.tvHourType = null;
    target.tvTemperature = null;
    target.tvTypeTemperature = null;
    target.tvMaxTemperature = null;
    target.tvMinTemperature = null;
    target.tvWindSpeed = null;
    target.tvWind = null;
    target.ivWeatherHome = null;
    target.ivMoonPhasesHome = null;
    target.ivPrecipType = null;
    target.nestedScrollView = null;
    target.rvHourly = null;
    target.rvDaily = null;
    target.lineChart = null;
    target.rvChartDaily = null;
    target.wvRadarMap = null;
    target.ivFakeRadarMap = null;
    target.progressBarLoadRadarMap = null;
    target.ivLockScreen = null;
    target.ivGiftHome = null;
    target.ivWarningAutoStartManager = null;
    target.lnlDetailWeather = null;
    target.ivRate = null;
    target.hsvDaily = null;
    target.hsvHourly = null;
    target.lnlCurrently = null;
    target.rllHourly = null;
    target.flRadar = null;
    target.lnlWeatherDetails = null;
    target.rllShare = null;

    // Each anonymous listener captures the fragment. Detaching the listeners before dropping the
    // view references stops a surviving view from keeping the fragment reachable.
    detailCurrentlyView.setOnClickListener(null);
    detailCurrentlyView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    autoStartManagerView.setOnClickListener(null);
    autoStartManagerView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    radarOverlayView.setOnClickListener(null);
    radarOverlayView = null;
    radarAddressView.setOnClickListener(null);
    radarAddressView = null;
    lockScreenView.setOnClickListener(null);
    lockScreenView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    weatherDetailView.setOnClickListener(null);
    weatherDetailView = null;
  }
}
