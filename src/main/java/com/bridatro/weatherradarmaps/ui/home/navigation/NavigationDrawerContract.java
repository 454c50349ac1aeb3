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

        void refreshAddressList();

        void refreshHome();

        void showAddress(Address address);
        /**
         * isAddFromSearch tells the home screen that this address comes from a search, so it opens
         * the drawer instead of closing it.
         */
        void showAddressWithState(Address address, boolean isAddFromSearch);
        void showAddressId(Long addressId);
        void showAddresses(List<Address> addresses);

        void setDailyNotificationChecked(boolean isChecked);
        void setMoreAddressesVisibility(int visibility);
        void showVersion(String version);

        void setLockScreenChecked(boolean isChecked);

        void setOngoingNotificationChecked(boolean isChecked);

        void setDarkBackgroundChecked(boolean isChecked);
        void setNotificationTogglesEnabled(boolean isVisible);
        void setDailyWeatherNewsChecked(boolean isChecked);

        void hideRateRowIfNeeded();
        void checkAutoStartManager();
    }

    interface NavigationDrawerPresenter extends FragmentPresenter {

        /**
         * Called with the result of the overlay-permission screen.
         */
        void onOverlayPermissionResult();

        void setAddress(Address address);
        /**
         * Selects the address with this id; the next loadAddresses shows it. Read back through getSelectedAddressId().
         */
        void restoreSelectedAddress(long addressId);

        void setLockScreenEnabled(boolean isEnabled);
        void setDailyNotificationEnabled(boolean isEnabled);
        void setOngoingNotificationEnabled(boolean isEnabled);
        void setDailyWeatherNewsEnabled(boolean isEnabled);
        void setDarkBackgroundEnabled(boolean isEnabled);

        long getSelectedAddressId();

        void loadAddresses(boolean selectFirst);
        void expandAddressList();

        void onRadarResult(Intent data);
        /**
         * Handles the locations screen's result; requestCode tells which request it answers.
         */
        void onLocationsResult(Intent data, int requestCode);

        void collapseAddressList();

        void onLanguageClicked();

        void onRadarHomeClicked();

    }
}
