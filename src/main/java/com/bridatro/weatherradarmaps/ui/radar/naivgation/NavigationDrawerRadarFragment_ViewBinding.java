/*
 * Binds the radar drawer's extra parts on top of the base drawer binding: the weather radar row
 * and a home click that calls onClickHome. The base binding is built first and unbound last.
 */
package com.bridatro.weatherradarmaps.ui.radar.naivgation;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.home.navigation.NavigationDrawerFragment_ViewBinding;

public class NavigationDrawerRadarFragment_ViewBinding extends NavigationDrawerFragment_ViewBinding {
  private NavigationDrawerRadarFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View homeView;

  public NavigationDrawerRadarFragment_ViewBinding(final NavigationDrawerRadarFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.lnlWeatherRadar = Utils.findRequiredViewAsType(source, R.id.lnl_weatherRadar, "field 'lnlWeatherRadar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lnl_home, "method 'onClickHome'");
    homeView = view;
    // DebouncingOnClickListener drops taps that come too soon after a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationDrawerRadarFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnlWeatherRadar = null;

    homeView.setOnClickListener(null);
    homeView = null;

    super.unbind();
  }
}
