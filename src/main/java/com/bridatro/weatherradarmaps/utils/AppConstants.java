/*
 * Holds mutable app-wide static state: a support contact string, a shared lock-screen banner, an
 * interstitial ad with a loaded flag and counter, and two fragment tags.
 */
package com.bridatro.weatherradarmaps.utils;

import com.google.android.gms.ads.InterstitialAd;

public class AppConstants {
    public static String supportEmail = "contact@support.example";

    public static com.google.android.gms.ads.AdView lockScreenBanner;
    public static InterstitialAd interstitialAd;
    public static boolean adLoaded;
    public static int counter;

    public static String weatherListHourFragmentTag = "WeatherListHourFragment";
    public static String weatherListDayFragmentTag = "WeatherListDayFragment";
}
