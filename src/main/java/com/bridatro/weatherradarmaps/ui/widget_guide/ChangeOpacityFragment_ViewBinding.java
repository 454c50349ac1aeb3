/*
 * Binds the opacity fragment's preview image and seek bar fields by id and attaches click handlers
 * for the apply button and the root container. The root must hold all four ids, because a missing
 * one makes the lookup throw with the field or method it was for. Unbind nulls the fields and
 * strips both listeners.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class ChangeOpacityFragment_ViewBinding implements Unbinder {
  private ChangeOpacityFragment target;

  private View viewApply;

  private View viewContainer;

  public ChangeOpacityFragment_ViewBinding(final ChangeOpacityFragment target, View source) {
    this.target = target;

    View view;
    target.ivBackgroundPreview = Utils.findRequiredViewAsType(source, R.id.iv_background_preview, "field 'ivBackgroundPreview'", ImageView.class);
    target.seekBarOpacity = Utils.findRequiredViewAsType(source, R.id.seek_bar_opacity, "field 'seekBarOpacity'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onApply'");
    viewApply = view;
    // Routes apply taps to onApply through a debouncing listener, so a quick double tap does not
    // save and update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_container, "method 'fakeClick'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeOpacityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackgroundPreview = null;
    target.seekBarOpacity = null;

    viewApply.setOnClickListener(null);
    viewApply = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
