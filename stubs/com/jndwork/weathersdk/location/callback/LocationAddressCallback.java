// Stand-in for the maker's com.jndwork.weathersdk.location.callback.LocationAddressCallback.
package com.jndwork.weathersdk.location.callback;

/** Result of {@link com.jndwork.weathersdk.location.task.LocationAddressTask}, on the main thread. */
public interface LocationAddressCallback {

    /** The current-location place (name, id) now has the fix and its country code. */
    void onSuccess(String result, long id);

    void onFailure(String message);
}
