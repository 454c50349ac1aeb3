// Stand-in for the maker's com.jndwork.weathersdk.update.CurrentAddressUpdateTask.
package com.jndwork.weathersdk.update;

import android.content.Context;

import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.location.CurrentPlaceLocator;
import com.jndwork.weathersdk.models.Address;

/**
 * Updates the current-location place from the device's fix; when the fix moved it, or it has no
 * weather, fetches its weather before reporting onUpdated.
 */
public class CurrentAddressUpdateTask {

    private final CurrentAddressUpdateListener listener;

    public CurrentAddressUpdateTask(Context context, CurrentAddressUpdateListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        Address before = AddressManager.open(context).getCurrentAddress();
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                listener.onError(error);
            } else if (before != null && place.getWeatherEntity() != null
                    && before.getLatitude() == place.getLatitude() && before.getLongitude() == place.getLongitude()) {
                listener.onUpdated(place.getId());
            } else {
                new WeatherFetchTask(context, new WeatherFetchListener() {
                    @Override
                    public void onSuccess(String message, long addressId) {
                        listener.onUpdated(addressId);
                    }

                    @Override
                    public void onError(String message, long addressId) {
                        listener.onError(new IllegalStateException(message));
                    }
                }).fetch(place.getLatitude(), place.getLongitude(), place.getId());
            }
        });
    }
}
