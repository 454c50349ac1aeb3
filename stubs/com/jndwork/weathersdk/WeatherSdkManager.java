// Stand-in for the maker's com.jndwork.weathersdk.WeatherSdkManager: another way in to the shared WeatherSdk.
package com.jndwork.weathersdk;

public class WeatherSdkManager {

    private static final WeatherSdkManager INSTANCE = new WeatherSdkManager();

    public static WeatherSdkManager getInstance() {
        return INSTANCE;
    }

    /** The shared WeatherSdk's address store. */
    public AddressManager getAddressManager() {
        return WeatherSdk.getInstance().getAddressManager();
    }
}
