package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

import java.util.List;

public interface HourlyContract {
    interface View2 extends FragmentView {
        /**
         * i is the display mode. HourlyPresenter always sends 0.
         */
        void showHourly(List<DataHour> list, int i);

        /**
         * Carries the first day's moon phase, despite the name.
         */
        void showTemperature(double moonPhase);

        void showTimezone(String timezone);
    }

    interface Presenter extends FragmentPresenter {
        void setAddress(Address address);
    }
}
