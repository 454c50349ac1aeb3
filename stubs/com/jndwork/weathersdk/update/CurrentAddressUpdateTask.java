// Stand-in for the maker's com.jndwork.weathersdk.update.CurrentAddressUpdateTask.
package com.jndwork.weathersdk.update;

import android.content.Context;

import com.jndwork.weathersdk.location.CurrentPlaceLocator;

/** Updates the current-location place from the device's fix. */
public class CurrentAddressUpdateTask {

    private final CurrentAddressUpdateListener listener;

    public CurrentAddressUpdateTask(Context context, CurrentAddressUpdateListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onUpdated(place.getId());
            }
        });
    }
}
