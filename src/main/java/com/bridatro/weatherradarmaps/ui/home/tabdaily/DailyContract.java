/*
 * Declares the daily tab's two sides: the presenter takes an Address, and the view receives the
 * day list, a moon-phase number and a timezone string to show.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

import java.util.List;

public interface DailyContract {
    interface Presenter extends FragmentPresenter {
        void presentAddress(Address address);
    }
    interface DailyView extends FragmentView {
        void showDaily(List<DataDay> list);
        void showMoonPhase(double value);
        void showTimezone(String timezone);
    }
}
