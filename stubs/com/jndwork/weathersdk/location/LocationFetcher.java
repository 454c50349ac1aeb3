// Stand-in for the maker's com.jndwork.weathersdk.location.LocationFetcher.
package com.jndwork.weathersdk.location;

import android.content.Context;

/** Takes a fix and stores it as the current-location place; may be started again. */
public class LocationFetcher {

    private final LocationCallback callback;

    public LocationFetcher(Context context, LocationCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onSuccess(place.getId());
            }
        });
    }
}
