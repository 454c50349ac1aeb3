/*
 * Binds the four views of a daily-forecast row into an AdapterWeatherDay.ViewHolder: the day
 * label, the minimum and maximum temperature texts, and the weather icon. unbind later drops all
 * four references.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AdapterWeatherDay$ViewHolder_ViewBinding implements Unbinder {
    private AdapterWeatherDay.ViewHolder target;

    public AdapterWeatherDay$ViewHolder_ViewBinding(AdapterWeatherDay.ViewHolder target, View source) {
        this.target = target;
        // Each lookup fails with an error naming the field if its id is missing from the item_day
        // layout; the field must stay non-private for these assignments to compile.
        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDayItem, "field 'tvDay'", TextView.class);
        target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
        target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIconDay, "field 'ivIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdapterWeatherDay.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first turns a repeated unbind() into an IllegalStateException instead of
        // a silent no-op.
        this.target = null;
        target.tvDay = null;
        target.tvMinTemperature = null;
        target.tvMaxTemperature = null;
        target.ivIcon = null;
    }
}
