/*
 * Connects SettingsActivity's annotated fields and click handlers to the views under a given root.
 * The constructor looks up each view by ID, assigns it to the matching activity field, and
 * attaches debouncing click listeners that call onClickWindFormat and onClickDone. unbind reverses
 * this by nulling the fields and detaching the listeners, and it can run only once per binding.
 */
package com.bridatro.weatherradarmaps.ui.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class SettingsActivity_ViewBinding implements Unbinder
{
    /**
     * Held so unbind can clear the activity's fields. It is set to null on unbind, which marks the
     * binding as used up.
     */
    private SettingsActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View windSpeedFormatView;

    private View doneView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field name if the ID is missing or has
        // another type. A layout that drops one of these views therefore fails at bind time rather
        // than later.
        target.tgTemperature = Utils.findRequiredViewAsType(source,
                                                            R.id.tgTemperature_setting,
                                                            "field 'tgTemperature'",
                                                            ToggleButton.class);
        target.tgTimeFormat = Utils.findRequiredViewAsType(source,
                                                           R.id.tg_format_time_setting,
                                                           "field 'tgTimeFormat'",
                                                           ToggleButton.class);
        target.tgLockScreen = Utils.findRequiredViewAsType(source,
                                                           R.id.tgLock_settings,
                                                           "field 'tgLockScreen'",
                                                           ToggleButton.class);
        target.tgNotification = Utils.findRequiredViewAsType(source,
                                                             R.id.tgNotifi_settings,
                                                             "field 'tgNotification'",
                                                             ToggleButton.class);
        target.tgOnGoingNotification = Utils.findRequiredViewAsType(source,
                                                                    R.id.tg_notifi_on_going_settings,
                                                                    "field 'tgOnGoingNotification'",
                                                                    ToggleButton.class);
        target.tvWindSpeedFormat = Utils.findRequiredViewAsType(source,
                                                                R.id.tv_wind_speed_format,
                                                                "field 'tvWindSpeedFormat'",
                                                                TextView.class);
        // The description string names the handler method and appears in the error if the view is
        // missing.
        view = Utils.findRequiredView(source, R.id.rl_wind_speed_format, "method 'onClickWindFormat'");
        windSpeedFormatView = view;
        // DebouncingOnClickListener ignores further clicks until its posted re-enable has run on
        // the main thread, so rapid repeated taps reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickWindFormat();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'onClickDone'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickDone();
            }
        });
    }

    @Override
    public void unbind()
    {
        SettingsActivity target = this.target;
        // A second unbind throws, because target was already cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tgTemperature = null;
        target.tgTimeFormat = null;
        target.tgLockScreen = null;
        target.tgNotification = null;
        target.tgOnGoingNotification = null;
        target.tvWindSpeedFormat = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // click classes.
        windSpeedFormatView.setOnClickListener(null);
        windSpeedFormatView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
