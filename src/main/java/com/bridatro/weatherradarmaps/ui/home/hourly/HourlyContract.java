/*
 * Declares the calls between the hourly-by-time fragment and its presenter. The presenter receives
 * the fragment's argument Bundle, and the view displays the header, the timezone and moon phase,
 * and the hourly data.
 */
package com.bridatro.weatherradarmaps.ui.home.hourly;

import android.os.Bundle;

import com.jndwork.weathersdk.models.weather.Hourly;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

public interface HourlyContract {
    interface HourlyView extends FragmentView {
        void showHourly(Hourly data);

        void showDay(String timezone, double moonPhase);

        void showAddress(String addressName, String time);
    }

    interface HourlyPresenter extends FragmentPresenter {

        /**
         * Xu ly Arguments
         *
         * @param arguments Bundle
         */
        void loadArguments(Bundle arguments);
    }
}
