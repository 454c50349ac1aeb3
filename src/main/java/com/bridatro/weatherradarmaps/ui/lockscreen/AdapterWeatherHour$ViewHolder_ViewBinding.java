/*
 * Binds the hour label, the temperature text and the icon of an hourly-forecast row into an
 * AdapterWeatherHour.ViewHolder. unbind clears these three references and allows only one call.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class AdapterWeatherHour$ViewHolder_ViewBinding implements Unbinder {
    private AdapterWeatherHour.ViewHolder target;

    public AdapterWeatherHour$ViewHolder_ViewBinding(AdapterWeatherHour.ViewHolder target, View source) {
        this.target = target;
        // A missing id in the row layout makes the lookup fail with the quoted field name, and the
        // field must be non-private for this direct assignment.
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHourItem, "field 'tvHour'", TextView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
        target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdapterWeatherHour.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a second unbind hits the null check and throws.
        this.target = null;
        target.tvHour = null;
        target.tvTemperature = null;
        target.ivIconHourly = null;
    }
}
