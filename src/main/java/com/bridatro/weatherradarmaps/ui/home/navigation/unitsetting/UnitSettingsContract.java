/*
 * Defines the two sides of the unit settings screen: the presenter takes toggle changes and picker
 * clicks and commits them when saving, and the view shows each current value, with list-based
 * units passed in as ready-made display strings.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.unitsetting;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

interface UnitSettingsContract {

    interface Presenter extends FragmentPresenter {

        void setTemperatureUnit(boolean isChecked);

        void setTimeFormat(boolean timeFormat);

        void saveSettings();

        void onDateFormatClick();

        void onWindSpeedClick();

        void onPressureClick();

        void onPrecipitationClick();
    }

    interface View extends FragmentView {
        void showTemperatureUnit(boolean isChecked);

        void showTimeFormat(boolean timeFormat);

        void showDateFormat(String formatString);

        void showWindSpeed(String value);

        void showPressure(String value);

        void showPrecipitation(String value);
    }

}
