/*
 * Tracks which saved address the radar screen shows and steps between them. The address list is
 * re-read from the WeatherSdk data manager on each call, while addressIndex and addressId hold the
 * current pick. showSelectedAddress is the shared step: it clamps the index, syncs addressId from
 * it and passes the address to the view. init registers with EventBus and destroy unregisters.
 */
package com.bridatro.weatherradarmaps.ui.radar;

import android.content.Context;

import com.common.Logger;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadarLocationPresenter extends BasePresenter<RadarLocationContract.View>
        implements RadarLocationContract.Presenter {

    /**
     * Last list read from the data manager; each method replaces it, and it is never edited in
     * place.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * Id of the address to show; loadCurrentAddress looks it up, and showSelectedAddress rewrites
     * it from addressIndex.
     */
    private long addressId = 0;
    /**
     * Position in addresses of the shown address; showSelectedAddress keeps it in range, and next
     * and previous wrap it.
     */
    private int addressIndex = 0;

    @Override
    public void init(Context context) {
        super.init(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        // Unregisters before the base teardown, so no settings event reaches this presenter after
        // destroy.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Override
    public void loadCurrentAddress() {
        // Shows the address whose id equals addressId; if none matches, nothing is shown and
        // addressIndex keeps its value, so setAddressId should come first.
        refreshAddresses();

        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {

                Address address = addresses.get(i);
                if (address == null) continue;

                try {
                    if (address.getId() == addressId) {
                        addressIndex = i;
                        showSelectedAddress();
                        return;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

            }
        }
    }


    @Override
    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    @Override
    public void selectAddress(Address address) {
        if (address == null) return;

        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();

        int size = addresses.size();
        // There is no break, so with duplicate ids the last match wins; the passed address itself,
        // not the list entry, goes to the view.
        for (int i = 0; i < size; i++) {

            Address listed = addresses.get(i);
            if (listed == null) continue;

            if (Long.compare(address.getId(), listed.getId()) == 0)
                addressIndex = i;
        }

        // addressId and addressIndex change even when no view is attached.
        addressId = address.getId();
        if (getView() != null)
            getView().showAddress(address);
    }

    private void refreshAddresses() {

        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();

        if (getView() != null && addresses != null) {
            // Switch buttons appear only with two or more addresses, because next and previous
            // would otherwise land on the same one.
            if (addresses.size() > 1)
                getView().setSwitchButtonsVisible(true);
            else
                getView().setSwitchButtonsVisible(false);

        }
    }

    private void showSelectedAddress() {
        try {

            addresses = WeatherSdk.getInstance().getDataManager().getAddresses();
            if (addresses.isEmpty())
                return;

            // Clamps a stale index after addresses were removed: with three addresses left and
            // index 4, index 2 is shown.
            if (addressIndex >= addresses.size())
                addressIndex = addresses.size() - 1;

            Address address = addresses.get(addressIndex);
            // Keeps addressId in step with the index, so a later loadCurrentAddress finds the same
            // address.
            addressId = address.getId();
            if (getView() != null)
                getView().showAddress(address);

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void selectAddressById(long addressId) {
        refreshAddresses();

        // Unlike loadCurrentAddress and selectAddress, this does nothing without a view. If the
        // id is not found, the current index is shown again.
        if (addresses == null || getView() == null)
            return;

        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId() == addressId) {
                addressIndex = i;
                break;
            }

        }

        showSelectedAddress();
    }

    @Override
    public void showNextAddress() {

        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();

        if (addresses == null || addresses.isEmpty() || getView() == null)
            return;

        // Wraps around: with three addresses, index 2 goes back to 0.
        if (addressIndex < addresses.size() - 1)
            addressIndex++;
        else
            addressIndex = 0;

        showSelectedAddress();
    }

    @Override
    public void showPreviousAddress() {
        addresses = WeatherSdk.getInstance()
                .getDataManager()
                .getAddresses();
        if (addresses == null || addresses.isEmpty() || getView() == null)
            return;

        // Wraps backward: from index 0 with three addresses, index 2 comes next.
        if (addressIndex > 0)
            addressIndex--;
        else
            addressIndex = addresses.size() - 1;

        showSelectedAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings message) {
        if (message != null) {
            // Unit and format changes show the current address again so the view can update it;
            // other events are ignored.
            switch (message.event) {
                case TEMPERATURE_UNIT_CHANGED:
                case WIND_SPEED_UNIT_CHANGED:
                case PRESSURE_FORMAT_CHANGED:
                case PRECIPITATION_FORMAT_CHANGED:
                    showSelectedAddress();
                    break;
            }
        }
    }
}
