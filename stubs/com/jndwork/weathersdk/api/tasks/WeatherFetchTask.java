// Stand-in for the maker's com.jndwork.weathersdk.api.tasks.WeatherFetchTask.
package com.jndwork.weathersdk.api.tasks;

import android.content.Context;

import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.SdkRuntime;
import com.jndwork.weathersdk.api.ForecastService;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import org.json.JSONObject;

/**
 * Fetches the forecast for coordinates and stores it on the place with the given id, with the
 * fetch time; the four-argument form fetches the hourly forecast of one day instead. The work runs
 * off the main thread and the listener is called on the main thread. A task may be started again.
 */
public class WeatherFetchTask {

    private final Context context;
    private final WeatherFetchListener listener;

    public WeatherFetchTask(Context context, WeatherFetchListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /** Fetches the forecast (currently, 48 hours, 8 days) and stores it as the place's weather. */
    public void fetch(double lat, double lng, long addressId) {
        start(lat, lng, addressId, null);
    }

    public void execute(double lat, double lng, long addressId) {
        start(lat, lng, addressId, null);
    }

    /**
     * Fetches the hourly forecast of the place's day starting at dayTime (Unix seconds); it is
     * read back with getWeatherEntity(addressId, dayTime).
     */
    public void execute(double lat, double lng, long addressId, long dayTime) {
        start(lat, lng, addressId, dayTime);
    }

    private void start(final double lat, final double lng, final long addressId, final Long dayTime) {
        final AddressManager store = AddressManager.open(context);
        Address place = store.getAddressById(addressId);
        if (place == null) {
            fail("No place with id " + addressId, addressId);
            return;
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            fail("Invalid coordinates " + lat + ", " + lng, addressId);
            return;
        }
        if (place.getIsCurrentAddress() && lat == 0 && lng == 0) {
            fail("The current location has no fix yet", addressId);
            return;
        }
        final String name = place.getAddressName();
        SdkRuntime.background(() -> {
            WeatherEntity weather;
            try {
                long now = System.currentTimeMillis();
                JSONObject json = dayTime == null ? ForecastService.forecast(lat, lng, now) : ForecastService.day(lat, lng, dayTime);
                json.put("updated", now);
                weather = WeatherEntity.fromJson(json);
            } catch (Exception e) {
                fail("Forecast failed: " + e.getMessage(), addressId);
                return;
            }
            SdkRuntime.onMain(() -> {
                boolean stored = dayTime == null
                        ? store.storeWeather(addressId, weather)
                        : store.storeDayWeather(addressId, dayTime, weather);
                if (!stored) {
                    notifyFailure("No place with id " + addressId, addressId);
                    return;
                }
                listener.onSuccess(name, addressId);
                listener.onFetchSuccess(name, addressId);
            });
        });
    }

    private void fail(String message, long addressId) {
        SdkRuntime.onMain(() -> notifyFailure(message, addressId));
    }

    private void notifyFailure(String message, long addressId) {
        listener.onError(message, addressId);
        listener.onFailure(message, addressId);
        listener.onFetchFailed(message, addressId);
    }
}
