// Stand-in for the maker's com.jndwork.weathersdk.location.LocationUpdateListener.
package com.jndwork.weathersdk.location;

/** Result of {@link LocationProvider#requestLocation}, on the main thread. */
public interface LocationUpdateListener {

    /** The current-location place (this id) now has the new fix. */
    void onLocationUpdated(long dataId);

    void onLocationError(Exception e);
}
