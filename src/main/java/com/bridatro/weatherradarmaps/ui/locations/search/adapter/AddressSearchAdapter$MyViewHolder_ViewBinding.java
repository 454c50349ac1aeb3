/*
 * Binds the address TextView of an inflated search-result row into an
 * AddressSearchAdapter.MyViewHolder and clears it again, so each binding can be undone only once.
 */
package com.bridatro.weatherradarmaps.ui.locations.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AddressSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AddressSearchAdapter.MyViewHolder target;

    public AddressSearchAdapter$MyViewHolder_ViewBinding(AddressSearchAdapter.MyViewHolder target, View source) {
        this.target = target;
        // Looks up R.id.tv_address inside this row only and casts it to TextView; the quoted field
        // name is used in the error raised when the view is absent.
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        AddressSearchAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind() hit the null check and throw.
        this.target = null;
        target.tvAddress = null;
    }
}
