/*
 * Declares the two-way contract for the current-weather tab. NowView lists what may be pushed to
 * the screen: current conditions, hourly and daily forecasts and charts, sun times, clock,
 * timezone, radar web page and visibility flags. NowPresenter lists the user actions and results
 * the view reports back. Both extend the project's fragment base interfaces.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow;

import android.webkit.WebView;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.weatherradarmaps.models.BarChartItem;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

import java.util.List;

public interface NowContract {
    /**
     * Most text arrives as ready-made strings (clock and AM/PM, sun times, UV index, chance of
     * rain, timezone), so the view only places values and does no formatting of its own for them.
     */
    interface NowView extends FragmentView {
        void showCurrently(Currently currently, int timeZoneOffset);

        void showCurrentlyDetails(Currently currently, DataDay dataDay, int timeZoneOffset);

        /**
         * addressId is a boxed Long, so a caller may pass null where no address id is known.
         */
        void openDailyDetails(Long addressId, DataDay dataDay);

        /**
         * Takes NowTabPresenterImpl's nested client types, so this view interface depends on that
         * implementation rather than only on NowPresenter.
         */
        void loadRadar(String url, NowTabPresenterImpl.ProgressWebChromeClient progressWebChromeClient
                , NowTabPresenterImpl.WeatherWebViewClient weatherWebViewClient);

        void setSunTimes(String sunrise, String sunset);

        void setHourlyData(List<DataHour> lstHour);

        void showRadarLoadFailed();

        void setChanceOfRain(String chanceOfRain);

        void setClock(String time, String amPm);

        void setDailyData(List<DataDay> lstDay);

        void setTimezone(String timeZone);

        void setHourlyTemperatures(List<Integer> temperatures);

        void setRadarErrorVisibility(int visibility);

        void setTimezoneOffset(int timeZoneOffset);

        void setDailyBars(List<BarChartItem> list);

        void setRadarProgressVisibility(int visibility);

        void setLockScreenEnabled(boolean enabled);

        void setUvIndex(String uvIndex);

        void setContentVisibility(int visibility);

        void scrollToTop();

        void hideRadarMap();

        void setWarningIconVisibility(int visibility);

        /**
         * Exposes the view's WebView directly, letting a caller configure or query it outside the
         * other methods of this interface.
         */
        WebView getWebView();
    }

    interface NowPresenter extends FragmentPresenter {
        void toggleLockScreen();

        void onOverlayPermissionResult();

        void onRefresh();

        void onWeatherDetailsClicked();

        void onCurrentlyDetailsClicked();

        void onDaySelected(int position);

        void onAddressSelected(Address address);

    }
}
