// Stand-in for the maker's com.jndwork.weathersdk.location.task.LocationAddressTask.
package com.jndwork.weathersdk.location.task;

import android.content.Context;

import com.jndwork.weathersdk.location.CurrentPlaceLocator;
import com.jndwork.weathersdk.location.callback.LocationAddressCallback;

/** Resolves the current-location place, with its name and country code, from the device's fix. */
public class LocationAddressTask {

    private final Context context;
    private final LocationAddressCallback callback;

    public LocationAddressTask(Context context, LocationAddressCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                callback.onFailure(String.valueOf(error.getMessage()));
            } else {
                callback.onSuccess(place.getAddressName(), place.getId());
            }
        });
    }
}
