// Stand-in for the maker's com.jndwork.weathersdk.api.tasks.WeatherFetchCurrent.
package com.jndwork.weathersdk.api.tasks;

import android.content.Context;

import com.jndwork.weathersdk.api.listeners.WeatherFetchCurrentListener;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.location.CurrentPlaceLocator;

/**
 * Locates the device, stores the fix as the current-location place and fetches its weather. The
 * listener is called on the main thread.
 */
public class WeatherFetchCurrent {

    private final Context context;
    private final WeatherFetchCurrentListener listener;

    public WeatherFetchCurrent(Context context, WeatherFetchCurrentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void execute() {
        CurrentPlaceLocator.locate(context, (place, error) -> {
            if (error != null) {
                listener.onError(String.valueOf(error.getMessage()));
                return;
            }
            new WeatherFetchTask(context, new WeatherFetchListener() {
                @Override
                public void onSuccess(String message, long addressId) {
                    listener.onSuccess(message, addressId);
                }

                @Override
                public void onError(String message, long addressId) {
                    listener.onError(message);
                }
            }).fetch(place.getLatitude(), place.getLongitude(), place.getId());
        });
    }
}
