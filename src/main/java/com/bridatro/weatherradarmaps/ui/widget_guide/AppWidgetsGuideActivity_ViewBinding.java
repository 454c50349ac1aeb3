/*
 * Wires the activity's toolbar, widget list and ad container fields to views found by id under the
 * given root, and nulls them on unbind. Each lookup throws an exception naming the field when its
 * id is missing, so the layout must be in place first.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AppWidgetsGuideActivity_ViewBinding implements Unbinder {
  private AppWidgetsGuideActivity target;

  public AppWidgetsGuideActivity_ViewBinding(AppWidgetsGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvAppWidgets = Utils.findRequiredViewAsType(source, R.id.rv_app_widgets, "field 'rvAppWidgets'", RecyclerView.class);
    target.frAdsContainer = Utils.findRequiredViewAsType(source, R.id.fr_ads_container, "field 'frAdsContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AppWidgetsGuideActivity target = this.target;
    // The first unbind clears target, so a second call throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvAppWidgets = null;
    target.frAdsContainer = null;
  }
}
