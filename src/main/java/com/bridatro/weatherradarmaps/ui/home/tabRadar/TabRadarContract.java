/*
 * Declares the two sides of the radar tab's view and presenter: the presenter takes address
 * changes and the initial-load flag, and drives the view's page load, recentering, layer refresh
 * and content visibility.
 */
package com.bridatro.weatherradarmaps.ui.home.tabRadar;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.FragmentView;

public interface TabRadarContract {

    interface TabRadarView extends FragmentView {

        void loadRadarPage();

        void refreshRadar();

        void moveRadarToPosition();

        void setContentVisibility(int visibility);

        void onAddressChanged(Address selectedAddress);

    }

    interface TabRadarPresenter extends FragmentPresenter {
        void onAddressChanged(Address address);
        void setInitialLoadDone(boolean loadFinished);
    }

}
