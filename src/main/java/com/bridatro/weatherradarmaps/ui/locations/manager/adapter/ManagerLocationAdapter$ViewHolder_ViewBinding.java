/*
 * Connects a location row's three views to its holder fields and releases them again. The
 * constructor looks each view up by id in the inflated row and casts it to the field's type.
 * Unbind can run only once, because it clears the target first and throws on a second call.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class ManagerLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ManagerLocationAdapter.ViewHolder target;

    public ManagerLocationAdapter$ViewHolder_ViewBinding(ManagerLocationAdapter.ViewHolder target, View source) {
        this.target = target;
        target.llMyLocation = Utils.findRequiredViewAsType(source, R.id.ll_my_location, "field 'llMyLocation'", LinearLayout.class);
        target.tvInfoLocation = Utils.findRequiredViewAsType(source, R.id.tvInfoLocation, "field 'tvInfoLocation'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        ManagerLocationAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeated unbind fail with the exception above
        // instead of passing silently.
        this.target = null;

        target.llMyLocation = null;
        target.tvInfoLocation = null;
        target.ivDelete = null;
    }
}
