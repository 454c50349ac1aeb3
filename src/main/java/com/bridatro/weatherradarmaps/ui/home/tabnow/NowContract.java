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

/**
 * Pairs the Now tab's view and presenter. The presenter drives NowView, and the view forwards user
 * actions to NowPresenter.
 */
public interface NowContract {
    interface NowView extends FragmentView {
        void showCurrently(Currently currently, int position);

        void showCurrentlyDetails(Currently currently, DataDay dataDay, int position);

        void openDailyDetails(Long dayTime, DataDay dataDay);

        /**
         * Takes NowTabPresenterImpl's nested client types, so this view interface depends on that
         * implementation rather than only on NowPresenter.
         */
        void loadRadar(String url, NowTabPresenterImpl.ProgressWebChromeClient progressWebChromeClient
                , NowTabPresenterImpl.WeatherWebViewClient weatherWebViewClient);

        void setSunTimes(String labelLocation, String labelMessageWelCome);

        void setHourlyData(List<DataHour> lstHour);

        void showRadarLoadFailed();

        void setPrecipitation(String mg);

        void setClock(String title, String message);

        void setDailyData(List<DataDay> lstDay);

        void setTimezone(String location);

        void setHourlyTemperatures(List<Integer> listChanceOfRain);

        void setRadarErrorVisibility(int uvIndex);

        void setTimezoneOffset(int icon);

        void setDailyBars(List<BarChartItem> list);

        void setRadarProgressVisibility(int moonPhaseIcon);

        void setLockScreenEnabled(boolean enabled);

        void setUvIndex(String warning);

        void setContentVisibility(int visibility);

        void scrollToTop();

        void hideRadarMap();

        void setWarningIconVisibility(int visibility);

        /**
         * Hands out the view's WebView itself, so the caller can configure it directly.
         */
        WebView getWebView();
    }

    interface NowPresenter extends FragmentPresenter {
        void toggleLockScreen();

        void onRadarOpened();

        void onRefresh();

        void onShareClicked();

        void onLockScreenClicked();

        void onHourSelected(int position);

        void onAddressSelected(Address address);

    }
}
