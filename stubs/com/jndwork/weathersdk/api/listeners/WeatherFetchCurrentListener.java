// Stand-in for the maker's com.jndwork.weathersdk.api.listeners.WeatherFetchCurrentListener.
package com.jndwork.weathersdk.api.listeners;

/** Result of a {@link com.jndwork.weathersdk.api.tasks.WeatherFetchCurrent}, on the main thread. */
public interface WeatherFetchCurrentListener {

    /** The current-location place was located and its weather stored. */
    void onSuccess(String message, long addressId);

    void onError(String error);
}
