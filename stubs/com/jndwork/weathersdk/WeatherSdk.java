// Stand-in for the maker's com.jndwork.weathersdk.WeatherSdk.
package com.jndwork.weathersdk;

import android.content.Context;

import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;

/**
 * Entry point of the weather SDK. The app uses the shared instance; services make their own.
 * Every instance reaches the same {@link AddressManager} (one store per process, kept in a file),
 * under the several names the callers use for it; before init (or after release) there is none.
 */
public class WeatherSdk {

    private static WeatherSdk instance;

    private AddressManager store;

    public WeatherSdk() {
    }

    public static synchronized WeatherSdk getInstance() {
        if (instance == null) {
            instance = new WeatherSdk();
        }
        return instance;
    }

    /**
     * Opens the address store. The forecast service here needs no key, so the app id is not
     * checked.
     */
    public void init(Context context, String appId) {
        SdkRuntime.setContext(context);
        store = AddressManager.open(context);
    }

    /** Lets go of the store; the stored data stays for the other instances. */
    public void release(Context context) {
        store = null;
    }

    /** Called when the home screen starts: makes sure the store is open. */
    public void start(Context context) {
        if (store == null) {
            init(context, null);
        }
    }

    /** After a new location fix: fetches the weather of the current-location place. */
    public void onLocationUpdated(Context context) {
        AddressManager manager = AddressManager.open(context);
        Address current = manager.getCurrentAddress();
        if (current == null) {
            return;
        }
        new WeatherFetchTask(context, new WeatherFetchListener() {
        }).fetch(current.getLatitude(), current.getLongitude(), current.getId());
    }

    public AddressManager getDataManager() {
        return store;
    }

    public AddressManager getDatabase() {
        return store;
    }

    public AddressManager getRepository() {
        return store;
    }

    public AddressManager getAddressStore() {
        return store;
    }

    public AddressManager getAddressManager() {
        return store;
    }
}
