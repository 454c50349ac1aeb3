/*
 * Declares the two sides of the location search screen. The view shows matched addresses, toggles
 * the recent label and closes itself once refreshed; the presenter takes typed queries, explicit
 * server searches and the chosen address.
 */
package com.bridatro.weatherradarmaps.ui.locations.search;

import com.jndwork.weathersdk.models.search.AddressComponent;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityView;

import java.util.List;

public interface SearchContract {

    interface SearchView extends ActivityView {
        void showAddresses(List<AddressComponent> addresses);

        void setRecentVisibility(int visibility);

        void onRefreshed();
    }

    interface SearchPresenter extends ActivityPresenter {

        void searchOnServer(String query, boolean showErrorNetwork);

        void selectAddress(AddressComponent address);

        void search(String query);
    }
}
