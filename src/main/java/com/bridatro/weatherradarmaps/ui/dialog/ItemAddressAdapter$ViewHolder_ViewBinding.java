/*
 * Binds the address row's text view from its inflated item view when constructed, and clears it on
 * unbind, using Butter Knife's required-view lookup.
 */
package com.bridatro.weatherradarmaps.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class ItemAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemAddressAdapter.ViewHolder target;

  public ItemAddressAdapter$ViewHolder_ViewBinding(ItemAddressAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemAddressAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
