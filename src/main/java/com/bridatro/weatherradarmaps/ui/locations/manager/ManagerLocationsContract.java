/*
 * Declares the contract between the address-manager presenter and view: the presenter takes toggle
 * changes, while the view shows addresses, sets icon visibility, sets the toggle and refreshes
 * after deletion.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityPresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.ActivityView;

import java.util.List;

public interface ManagerLocationsContract {

    interface Presenter extends ActivityPresenter {
        void onCurrentLocationChanged(boolean isChecked);
    }

    interface View extends ActivityView {
        void showAddresses(List<Address> addresses);

        /**
         * Visibility values are android.view.View constants such as GONE and VISIBLE, as the
         * presenter passes them.
         */
        void setDeleteButtonVisibility(int visibility);
        void setSelectButtonVisibility(int visibility);

        void setCurrentLocationChecked(boolean checked);

        void onDeleteConfirmed();
    }
}
