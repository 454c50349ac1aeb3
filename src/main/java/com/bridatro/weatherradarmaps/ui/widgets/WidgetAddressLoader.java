/*
 * Works out which saved address a home-screen widget shows, trying in turn the widget's remembered
 * id, the current location and the first saved address. When it has to fall back, it writes the
 * chosen id back to the widget's stored setting through WidgetUpdater, so later calls find it
 * directly.
 */
package com.bridatro.weatherradarmaps.ui.widgets;

import android.content.Context;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;

import java.util.List;

/**
 * Finds the place a widget shows: the one it remembers, or else the current location, or else
 * the first saved place, which the widget then remembers.
 */
public class WidgetAddressLoader {
    private final WeatherSdk source;

    public WidgetAddressLoader(WeatherSdk source) {
        this.source = source;
    }

    /**
     * Null when no place is saved at all.
     */
    public Address loadAddress(Context context, int addressId, int appWidgetId) {
        // An id of 0 means the widget has none stored, so the database is not asked.
        Address address = addressId != 0 ? source.getDatabase().getAddress(addressId) : null;
        if (address == null) {
            // The remembered place is gone or none was chosen yet.
            address = source.getDatabase().getCurrentAddress();
            if (address == null) {
                List<Address> addresses = source.getDatabase().getAddresses();
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            }
            if (address != null) {
                // Stored only on a fallback, so a remembered id that still resolves is left as is;
                // the id is narrowed to int because widget places are stored as ints.
                WidgetUpdater.setAddressId(context, appWidgetId, address.getId().intValue());
            }
        }
        return address;
    }
}
