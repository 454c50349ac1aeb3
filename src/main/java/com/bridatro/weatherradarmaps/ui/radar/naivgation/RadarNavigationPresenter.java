package com.bridatro.weatherradarmaps.ui.radar.naivgation;

import android.view.View;

import com.jndwork.weathersdk.WeatherSdk;
import com.bridatro.weatherradarmaps.ui.home.navigation.HomeNavigationPresenter;

public class RadarNavigationPresenter extends HomeNavigationPresenter {

    @Override
    public void loadAddresses(boolean enable) {
        // Nothing is loaded without a view.
        if (getView() == null)
            return;

        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();

        boolean showMore = false;

        // Up to three addresses, or a null list, go to the drawer. With four or more, the drawer
        // shows the first three (collapseAddressList) and the More row is made visible.
        if (addresses == null || addresses.size() <= 3) {
            getView().showAddresses(addresses);
        } else {
            showMore = true;
            collapseAddressList();
        }

        getView().setMoreAddressesVisibility(showMore ? View.VISIBLE : View.GONE);
    }


}
