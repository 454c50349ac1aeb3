/*
 * Looks up the row's text view and radio button from the inflated view, assigns them to the
 * holder's fields, and nulls both on unbind. Each lookup throws if the view with that id is
 * missing or is of another type.
 */
package com.bridatro.weatherradarmaps.ui.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class RadioSelectAdapter$RadioSelectViewHolder_ViewBinding implements Unbinder {
  private RadioSelectAdapter.RadioSelectViewHolder target;

  public RadioSelectAdapter$RadioSelectViewHolder_ViewBinding(RadioSelectAdapter.RadioSelectViewHolder target,
      View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.rbSelect = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'rbSelect'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RadioSelectAdapter.RadioSelectViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.rbSelect = null;
  }
}
