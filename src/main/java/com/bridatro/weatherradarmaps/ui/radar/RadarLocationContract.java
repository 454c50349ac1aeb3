/*
 * Interfaces that pair the full-screen radar screen with the presenter that steps through saved
 * addresses. The view only displays one address at a time and toggles the previous/next buttons.
 * The presenter is given an address id first and then asked to load it, and next/previous move
 * from there.
 */
package com.bridatro.weatherradarmaps.ui.radar;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityView;

/**
 * Contract between the full-screen radar and RadarLocationPresenter, which steps through the saved
 * addresses.
 */
public interface RadarLocationContract {

    interface View extends ActivityView {
        void showAddress(Address address);

        /**
         * The previous/next buttons only make sense with two or more addresses.
         */
        void setSwitchButtonsVisible(boolean visible);
    }

    interface Presenter extends ActivityPresenter {
        /**
         * Shows the address whose id was given to setAddressId.
         */
        void loadCurrentAddress();

        /**
         * Call this before loadCurrentAddress, which shows the address with this id.
         */
        void setAddressId(long addressId);

        void selectAddress(Address address);

        void selectAddressById(long addressId);

        void showNextAddress();

        void showPreviousAddress();
    }
}
