// Stand-in for the maker's com.jndwork.weathersdk.location.LocationProvider.
package com.jndwork.weathersdk.location;

import android.content.Context;

/** Takes one fix and stores it as the current-location place. */
public class LocationProvider {

    private final LocationUpdateListener listener;

    public LocationProvider(Context context, LocationUpdateListener listener) {
        this.listener = listener;
    }

    public void requestLocation(Context context) {
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                listener.onLocationError(error);
            } else {
                listener.onLocationUpdated(place.getId());
            }
        });
    }
}
