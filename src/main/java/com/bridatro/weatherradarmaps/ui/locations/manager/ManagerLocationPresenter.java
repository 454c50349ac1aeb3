/*
 * Presenter for the saved-address screen. On init it reads the SDK address list and pushes it to
 * the view, hides the delete icon and shows the select icon only when there are addresses, then
 * registers on the default EventBus. Address events, delivered on the main thread, re-push the
 * full list, let the view recompute its icons and refresh the widgets. Toggle changes are saved to
 * preferences and sent to the SDK address manager. init and destroy must pair, because destroy
 * unregisters what init registered.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager;

import android.content.Context;
import android.view.View;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ManagerLocationPresenter extends BasePresenter<ManagerLocationsContract.View> implements ManagerLocationsContract.Presenter {

    @Override
    public void init(Context context) {
        // Base setup runs first; the context field used by the handlers below is inherited from
        // the base class, not set here.
        super.init(context);
        List<Address> addresses = WeatherSdk.getInstance().getAddressManager().getAddresses();
        if (getView() != null) {
            getView().showAddresses(addresses);
            getView().setDeleteButtonVisibility(View.GONE);
            // With no addresses there is nothing to pick for deletion, so the select icon stays
            // hidden.
            if (WeatherUtils.isEmpty(addresses)) {
                getView().setSelectButtonVisibility(View.GONE);
            } else {
                getView().setSelectButtonVisibility(View.VISIBLE);
            }
        }
        // Registration happens even when no view is attached; EventBus rejects a second register
        // of the same subscriber, so init must not run twice before destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    /**
     * MAIN thread mode lets the handler touch views directly, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        // Events that arrive after the view is detached are dropped.
        if (getView() == null || event == null) return;
        // The list is read again from the SDK rather than taken from the event, and
        // onDeleteConfirmed then recomputes the select and delete icons from the new row count.
        if (event.type == AddressEventType.ADDRESS_LIST_CHANGED || event.type == AddressEventType.DELETE_ADDRESS) {
            getView().showAddresses(WeatherSdk.getInstance().getAddressManager().getAddresses());
            getView().onDeleteConfirmed();
            WidgetUpdater.updateWidgets(context);
        }
        // Turning the current location on or off adds or removes its row and refreshes the widgets.
        if (event.type == AddressEventType.ACTIVE_CURRENT_LOCATION || event.type == AddressEventType.DISABLE_CURRENT_LOCATION) {
            getView().showAddresses(WeatherSdk.getInstance().getAddressManager().getAddresses());
            getView().onDeleteConfirmed();
            WidgetUpdater.updateWidgets(context);
        }
    }

    @Override
    public void onCurrentLocationChanged(boolean isChecked) {
        // Only switching off needs the guard below; switching on always goes through.
        if (!isChecked) {
            List<Address> selectedAddresses = WeatherSdk.getInstance().getAddressManager().getSelectedAddresses();
            if (selectedAddresses != null && selectedAddresses.size() == 1) {
                Address address = selectedAddresses.get(0);
                // The current location is the only address left: show a dialog and turn the toggle back on
                if (address != null && address.getIsCurrentAddress()) {
                    // Preferences and SDK stay unchanged. The callback re-checks the toggle, which
                    // fires the activity's listener again with true and runs the enable path
                    // below.
                    DialogHelper.showDeleteLastLocationDialog(context, dialog -> {
                        if (getView() != null) {
                            getView().setCurrentLocationChecked(true);
                        }
                    });
                    return;
                }
            }
        }
        // The preference is saved first; the activity's back handler reads it to decide whether
        // the screen may close.
        AppPreferences.getInstance().setSettingCurrentLocation(isChecked);
        if (isChecked) {
            WeatherSdk.getInstance().getAddressManager().enableCurrentLocation();
        } else {
            WeatherSdk.getInstance().getAddressManager().disableCurrentLocation();
        }
        // A running ongoing notification is restarted so it reflects the new location setting.
        if (AppPreferences.getInstance().isOnGoingNotification()) {
            NotificationHelper.startOnGoingNotification(context);
        }
    }

}
