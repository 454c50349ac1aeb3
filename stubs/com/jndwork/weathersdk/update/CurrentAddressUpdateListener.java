// Stand-in for the maker's com.jndwork.weathersdk.update.CurrentAddressUpdateListener.
package com.jndwork.weathersdk.update;

/** Result of {@link CurrentAddressUpdateTask#start}, on the main thread. */
public interface CurrentAddressUpdateListener {

    /** The current-location place (this id) now has the new fix. */
    void onUpdated(long addressId);

    void onError(Exception e);
}
