package com.bridatro.weatherradarmaps.ui.home.navigation;

import android.content.Intent;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

import java.util.List;

/**
 * Pairs the drawer's view and presenter interfaces; the presenter reacts to drawer input and
 * drives the view through these calls.
 */
public interface NavigationDrawerContract {

    interface NavigationDrawerView extends FragmentView {

        void showLoading();

        void hideLoadingIndicator();

        void showAddress(Address address);
        /**
         * needUpdateGps lets the view know whether this address should also trigger a location
         * refresh.
         */
        void showAddressWithState(Address address, boolean needUpdateGps);
        void showAddressId(Long addressId);
        void showAddresses(List<Address> addresses);

        void setProgressVisible(boolean visible);
        void showMessageResId(int resId);
        void showMessage(String message);

        void setRefreshing(boolean visible);

        void setMoreAddressVisible(boolean visible);

        void setAutoStartInfoVisible(boolean visible);
        void setFullVersionVisible(boolean isVisible);
        void setAdsEnabled(boolean isEnabled);

        void onAddressListEmpty();
        void onAddressListChanged();
    }

    interface NavigationDrawerPresenter extends FragmentPresenter {

        /**
         * Separate from the view's hideLoadingIndicator(); this is the presenter's entry point.
         */
        void hideLoading();

        void setAddress(Address address);
        /**
         * Time is in milliseconds and is read back through getLastUpdateTime().
         */
        void setLastUpdateTime(long timeInMillis);

        void setLockScreenEnabled(boolean isEnabled);
        void setDailyNotificationEnabled(boolean isEnabled);
        void setOngoingNotificationEnabled(boolean isEnabled);
        void setDailyWeatherNewsEnabled(boolean isEnabled);
        void setDarkBackgroundEnabled(boolean isEnabled);

        long getLastUpdateTime();

        void setAutoStartEnabled(boolean isEnabled);
        void onAutoStartDialogShown();

        void startIntent(Intent intent);
        /**
         * requestCode is the value that comes back with the result, so each caller should use a
         * distinct one.
         */
        void startIntentForResult(Intent intent, int requestCode);

        void onHomeClicked();

        void onLocationClicked();

        void onSettingsClicked();

    }
}
