/*
 * Pairs the settings screen's view and presenter interfaces. The presenter pushes the wind-speed
 * label, notification availability and default toggle states through SettingsView, and the
 * activity reports clicks, toggle changes and the save request through SettingsPresenter.
 */
package com.bridatro.weatherradarmaps.ui.settings;

import android.content.Context;
import android.widget.CompoundButton;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityView;

public interface SettingsContract
{
    interface SettingsView extends ActivityView
    {
        void showWindSpeed(String speed);

        void setNotificationEnabled(boolean isEnable);

        void setTemperatureChecked(boolean isChecked);

        void setTimeFormatChecked(boolean isChecked);
    }

    interface SettingsPresenter extends ActivityPresenter
    {
        void fetchCountryCodeByIp();

        void onToggleChanged(CompoundButton compoundButton, boolean isChecked);

        void initialize(Context context);

        void chooseWindSpeed();

        void saveSettings();
    }
}
