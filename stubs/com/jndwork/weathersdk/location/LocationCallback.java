// Stand-in for the maker's com.jndwork.weathersdk.location.LocationCallback.
package com.jndwork.weathersdk.location;

/** Result of {@link LocationFetcher#start}, on the main thread. */
public interface LocationCallback {

    /** The current-location place (this id) now has the new fix. */
    void onSuccess(long addressId);

    void onError(Exception e);
}
