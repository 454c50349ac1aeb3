/*
 * Declares the two sides of the hourly forecast screen: the presenter takes an Address, and the
 * view receives the timezone, moon phase and hourly entries derived from it.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

import java.util.List;

public interface HourlyContract {
    interface HourlyView extends FragmentView {
        /**
         * mode is the display mode. HourlyPresenter always sends 0.
         */
        void showHourly(List<DataHour> list, int mode);

        void showMoonPhase(double moonPhase);

        void showTimezone(String timezone);
    }

    interface Presenter extends FragmentPresenter {
        /**
         * Entry point for new location data; the presenter answers through the view methods above.
         */
        void setAddress(Address address);
    }
}
