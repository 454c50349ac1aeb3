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
        void showCurrentlyForHour(Currently currently, int position);

        void showCurrentlyForDay(Currently currently, DataDay dataDay, int position);

        void showDayTime(Long dayTime, DataDay dataDay);

        /**
         * Takes NowPresenterImpl's nested client types, so this view interface depends on that
         * implementation rather than only on NowPresenter.
         */
        void showAddressDialog(String title, NowPresenterImpl.ProgressWebChromeClient progressWebChromeClient
                , NowPresenterImpl.WeatherWebViewClient weatherWebViewClient);

        void showLabelValue(String labelLocation, String labelMessageWelCome);

        void showHourly(List<DataHour> lstHour);

        void showProgress(boolean errorMessage);

        void showMessage(String mg);

        void showMessageWithTitle(String title, String message);

        void showDaily(List<DataDay> lstDay);

        void showLocation(String location);

        void showChanceOfRain(List<Integer> listChanceOfRain);

        void showUvIndex(int uvIndex);

        void setWeatherIcon(int icon);

        void showBarChart(List<BarChartItem> list);

        void setMoonPhase(int moonPhaseIcon);

        void setBackgroundColor(int color);

        void showWarning(String warning);

        void setContentVisibility(int visibility);

        void hideLoading();

        void hideRadarMap();

        /**
         * Hands out the view's WebView itself, so the caller can configure it directly.
         */
        WebView getWebView();
    }

    interface NowPresenter extends FragmentPresenter {
        void loadWeatherData();

        void onRadarOpened();

        void onRefresh();

        void onShareClicked();

        void onLockScreenClicked();

        void onHourSelected(int position);

        void onAddressSelected(Address address);

    }
}
