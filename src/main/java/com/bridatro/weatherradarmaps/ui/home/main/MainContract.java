package com.bridatro.weatherradarmaps.ui.home.main;

import android.content.Intent;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityView;

/**
 * interface sử dụng để connect giữ view và presenter
 */
public interface MainContract {
    //interface để implement các method trong class HomePresenter
    interface MainPresenter extends ActivityPresenter {
        /**
         * Receives the grant results of permission request 1004.
         */
        void onPermissionResult(int[] grantResults);
        void onWifiSettingsResult();
        void onLocationSettingsResult();
        void onViewStopped();
        void handleIntent(Intent intent);
        boolean isOpenAppSettingsPending();
        void onLocationClick();
        void onExitRequested();
        void setOpenAppSettingsPending(boolean pending);
        void onBackHandled();
    }
    //interface để implement các method trong class MainActivity
    interface MainView extends ActivityView {
        void openLocationSettings();
        void openWifiSettings();
        void openDrawer();
        void openWidgetSettings();
        /**
         * Satisfied by Activity.finish().
         */
        void finish();
        void loadBannerAd();
        void hideSplash();
        /**
         * When isShowNavMenu is true, the view opens the drawer and applies the address after 600
         * ms. Otherwise it closes the drawer and waits 400 ms.
         */
        void showAddress(Address address, boolean isShowNavMenu);
        void loadDrawerAddresses(boolean selectFirst);
        void onRefresh();
    }
}
