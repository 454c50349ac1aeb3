/*
 * Binds TabRadarFragment's view fields from the inflated layout and wires the drop-menu and reload
 * buttons to its click handlers, then undoes all of it in unbind. The constructor does every
 * lookup; each required lookup fails when its id is missing. The two clickable views are kept so
 * their listeners can be removed later.
 */
package com.bridatro.weatherradarmaps.ui.home.tabRadar;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class TabRadarFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds it missing and throws.
   */
  private TabRadarFragment target;

  /**
   * Kept only so that unbind can detach its click listener; viewRadarReload below serves the same
   * purpose.
   */
  private View viewDropMenu;

  private View viewRadarReload;

  public TabRadarFragment_ViewBinding(final TabRadarFragment target, View source) {
    this.target = target;

    View view;
    target.tvTypeRadar = Utils.findRequiredViewAsType(source, R.id.tv_type_radar, "field 'tvTypeRadar'", TextView.class);
    // Looked up once as a plain View so the same object serves as the field, the click source and
    // the stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.iv_drop_menu, "field 'ivDropMenu' and method 'onShowMenuRadarOverlayType'");
    target.ivDropMenu = Utils.castView(view, R.id.iv_drop_menu, "field 'ivDropMenu'", ImageView.class);
    viewDropMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMenuRadarOverlayType();
      }
    });
    target.webViewRadar = Utils.findRequiredViewAsType(source, R.id.web_view_radar, "field 'webViewRadar'", WebView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.frDropMenuRadar = Utils.findRequiredViewAsType(source, R.id.fr_drop_menu_radar, "field 'frDropMenuRadar'", FrameLayout.class);
    target.rllContentRadar = Utils.findRequiredViewAsType(source, R.id.rl_content_radar, "field 'rllContentRadar'", RelativeLayout.class);
    target.lnlActionRadar = Utils.findRequiredViewAsType(source, R.id.lnl_action_radar, "field 'lnlActionRadar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_radar_reload, "field 'ivRadarReload' and method 'onReload'");
    target.ivRadarReload = Utils.castView(view, R.id.iv_radar_reload, "field 'ivRadarReload'", ImageView.class);
    viewRadarReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReload();
      }
    });
  }

  @Override
  public void unbind() {
    TabRadarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields makes its null checks, such as those in hideOverlayMenu and
    // setContentVisibility, skip their work after unbinding.
    target.tvTypeRadar = null;
    target.ivDropMenu = null;
    target.webViewRadar = null;
    target.tvProgress = null;
    target.rlProgress = null;
    target.frDropMenuRadar = null;
    target.rllContentRadar = null;
    target.lnlActionRadar = null;
    target.ivRadarReload = null;

    // The anonymous listeners capture the target, so removing them lets the views stop referencing
    // the fragment.
    viewDropMenu.setOnClickListener(null);
    viewDropMenu = null;
    viewRadarReload.setOnClickListener(null);
    viewRadarReload = null;
  }
}
