package com.bridatro.weatherradarmaps.ui.radar.naivgation;

import android.view.View;

import com.jndwork.weathersdk.WeatherSdk;
import com.bridatro.weatherradarmaps.ui.home.navigation.HomeNavigationPresenter;
import com.bridatro.weatherradarmaps.ui.home.navigation.NavigationDrawerContract;

public class RadarNavigationPresenter extends HomeNavigationPresenter {

    @Override
    public void loadAddresses(boolean enable) {
        // Nothing is loaded without a view.
        if (getView() == null)
            return;

        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();

        boolean showDialogMessage = false;

        // Up to three addresses, or a null list, go to the drawer. With four or more, home is
        // opened instead and the message is made visible.
        if (addresses == null || addresses.size() <= 3) {
            ((NavigationDrawerContract.NavigationDrawerView) getView()).showAddresses(addresses);
        } else {
            showDialogMessage = true;
            collapseAddressList();
        }

        getView().setMoreAddressesVisibility(showDialogMessage ? View.VISIBLE : View.GONE);
    }


}
