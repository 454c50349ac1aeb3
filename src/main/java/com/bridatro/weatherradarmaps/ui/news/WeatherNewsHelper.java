/*
 * Stores the news state in PreferenceHelper under three keys: an on/off int, the day the news was
 * last shown and a first-start flag. canShow combines the setting, the overlay permission and the
 * stored day, and it gates both the data refresh and the screen trigger. scheduleNews registers
 * one screen receiver for the process, and prepare and setDailyNewsEnabled both arm it. markShown,
 * called by the dialog once its window is up, closes out the day.
 */
package com.bridatro.weatherradarmaps.ui.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.common.PreferenceHelper;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.receivers.ScreenStateReceiver;
import com.bridatro.weatherradarmaps.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Daily weather news: once a day, on the first screen-on, an overlay shows the first address's
 * weather (GetDataService and WeatherNewsDialog). This class keeps the on/off setting, decides
 * whether today's news is still due and arms the screen-on trigger.
 */
public class WeatherNewsHelper {

    private static final String KEY_WEATHER_NEWS_ENABLED = "com.theweather.channel.radar.stormKEY_WEATHER_NEWS_ENABLED";
    private static final String KEY_LAST_WEATHER_NEWS_DAY = "com.theweather.channel.radar.stormLAST_WEATHER_NEWS_DAY";
    private static final String KEY_FLAG_SHOW_WEATHER_NEWS = "com.theweather.channel.radar.stormFLAG_SHOW_WEATHER_NEWS";

    /**
     * Registered once per process on the application context; SCREEN_ON only reaches runtime
     * receivers.
     */
    private static ScreenStateReceiver screenStateReceiver;

    /**
     * On by default; the overlay permission dialog turns it off after two cancels.
     */
    public static boolean isDailyNewsEnabled(Context context) {
        // Stored as an int; any value other than 1 counts as off.
        return PreferenceHelper.get(context, KEY_WEATHER_NEWS_ENABLED, 1) == 1;
    }

    public static void setDailyNewsEnabled(Context context, boolean enabled) {
        PreferenceHelper.put(context, KEY_WEATHER_NEWS_ENABLED, enabled ? 1 : 0);
        if (enabled) {
            // Only turning the setting on arms the receiver; turning it off relies on canShow
            // returning false from then on.
            scheduleNews(context);
        }
        // Keeps the drawer toggle in step when the setting changes outside it.
        EventBus.getDefault().post(new MessageEventSettings(EventSettings.DAILY_WEATHER_NEWS_ENABLE));
    }

    /**
     * True when the news is on, may be drawn over other apps and has not been shown today.
     */
    public static boolean canShow(Context context) {
        if (context == null || !isDailyNewsEnabled(context) || !NetworkUtils2.canDrawOverlays(context)) {
            return false;
        }
        // The news is due whenever the stored day differs from today's string, so the first check
        // after midnight in the device's zone makes it due again.
        return !today().equals(PreferenceHelper.get(context, KEY_LAST_WEATHER_NEWS_DAY, ""));
    }

    /**
     * Called when the news overlay is on screen, so the rest of the day's screen-ons skip it.
     */
    static void markShown(Context context) {
        PreferenceHelper.put(context, KEY_LAST_WEATHER_NEWS_DAY, today());
    }

    private static String today() {
        // Produces eight digits in the default time zone. Locale.US keeps the digits ASCII
        // whatever the device language, so stored and fresh strings compare as equal on the same
        // day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Arms the screen-on trigger: ScreenStateReceiver starts GetDataService when canShow allows it.
     */
    public static synchronized void scheduleNews(Context context) {
        // The synchronized method and this check together keep two callers from registering two
        // receivers; later calls do nothing.
        if (screenStateReceiver != null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new ScreenStateReceiver();
        // Registered on the application context so that it is not tied to the caller's lifetime.
        context.getApplicationContext().registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Refreshes the first address's weather while today's news is still due, so the overlay opens
     * with current data. Data younger than 15 minutes is kept.
     */
    public static void fetchNews(Context context) {
        // Nothing is fetched when the news is not due or there is no network connection.
        if (!canShow(context) || !NetworkUtils2.isConnected(context)) return;
        try {
            if (WeatherSdk.getInstance().getDataManager() == null) return;
            List<Address> addresses = WeatherSdk.getInstance().getDataManager().getAddresses();
            if (addresses == null || addresses.isEmpty()) return;
            Address address = addresses.get(0);
            WeatherEntity weather = address.getWeatherEntity();
            // 900000 ms is 15 minutes. Data updated 10 minutes ago (600000 ms) is kept, data from
            // 20 minutes ago is fetched again, and a missing entity always triggers a fetch.
            if (weather != null && System.currentTimeMillis() - weather.getUpdated() <= 900000L) return;

            // The task takes the application context because it may finish after the caller has
            // gone; both outcomes are only logged here.
            new WeatherFetchTask(context.getApplicationContext(), new WeatherFetchListener() {
                @Override
                public void onFetchSuccess(String service, long dataId) {
                    Logger.logDebug("weather news data fetched: " + dataId);
                }

                @Override
                public void onFetchFailed(String service, long dataId) {
                    Logger.logDebug("weather news fetch failed: " + dataId);
                }
            }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
        } catch (Exception e) {
            // Any failure while reading the addresses or starting the fetch is logged and dropped.
            Logger.logException(e);
        }
    }

    /**
     * After boot: fetches the day's data and arms the screen-on trigger.
     */
    public static void prepare(Context context) {
        fetchNews(context);
        scheduleNews(context);
    }

    /**
     * On the first start of the home screen: asks for the overlay permission the news needs, or,
     * when it is already granted, shows today's news if it is due. Marks the first start done.
     */
    public static void showWeatherNews(Context context) {
        // Written before the checks, so the first start counts as done even when the news is off
        // or the permission is missing.
        PreferenceHelper.put(context, KEY_FLAG_SHOW_WEATHER_NEWS, "1");
        if (!isDailyNewsEnabled(context)) return;
        if (!NetworkUtils2.canDrawOverlays(context)) {
            DialogHelper.showOverlayPermissionDialog(context, false);
        } else {
            // A fresh receiver instance handles this one call; it is not the one registered by
            // scheduleNews.
            new ScreenStateReceiver().showWeatherNews(context);
        }
    }
}
