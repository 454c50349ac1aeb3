/*
 * Central point for redrawing the app's widgets of every size and for deciding when their places
 * need fresh weather. Redraws go out as ACTION_APPWIDGET_UPDATE broadcasts to each provider class,
 * which then rebuilds its views. Refreshes are started per widget through WeatherUtils, either on
 * demand or when a network comes back. Failure times kept in memory for each place hold back
 * retries for 30 minutes. Each widget's chosen place is stored in shared preferences under a key
 * built from its widget id; it is read here and written by WidgetAddressLoader.
 */
package com.bridatro.weatherradarmaps.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.weatherradarmaps.BaseApplication;
import com.bridatro.weatherradarmaps.receivers.ClockReceiver;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x1;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x2;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x3;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x4;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x1;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x2;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x3;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x4;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Redraws the home-screen widgets and decides when the places they show are refreshed. Each
 * widget remembers the place it shows.
 */
public class WidgetUpdater {
    private static final String PREFS = "com.bridatro.maps.fast.weather.forecast.widget.today";
    /**
     * The widget id is appended to this prefix, so widget 17's place is kept under this key
     * followed by 17.
     */
    private static final String KEY_WIDGET_ADDRESS = "KEY_WIDGET_ADDRESS_";

    /**
     * Weather older than this is refreshed, and a failed refresh is not retried before it has
     * passed.
     */
    private static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    /**
     * Every widget size the app offers; the redraw and id lookups walk this list, so a size
     * missing from it is never updated.
     */
    private static final Class<?>[] PROVIDERS = {
            WidgetTransparentProvider_4x1.class, WidgetTransparentProvider_4x2.class,
            WidgetTransparentProvider_4x3.class, WidgetTransparentProvider_4x4.class,
            WidgetTransparentProvider_5x1.class, WidgetTransparentProvider_5x2.class,
            WidgetTransparentProvider_5x3.class, WidgetTransparentProvider_5x4.class};

    // Address id -> time of its last failed refresh.
    private static final Map<Long, Long> failedRefreshes = new HashMap<>();

    /**
     * Redraws every widget from the stored data.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            // getAppWidgetIds returns only the ids placed for this one provider; sendUpdate skips
            // sizes that have none.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
            sendUpdate(context, provider, ids);
        }
    }

    /**
     * Redraws the widgets that show the given place, and those that have no place yet.
     */
    public static void updateWidgets(String addressId) {
        // No context is passed in, so the application instance is used; before it exists, nothing
        // is redrawn.
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            List<Integer> matching = new ArrayList<>();
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
                int shown = getAddressId(context, id);
                // The stored int is turned into text to compare with the id string, so a widget
                // storing 42 matches "42"; widgets still at 0 are included too.
                if (shown == 0 || String.valueOf(shown).equals(addressId)) {
                    matching.add(id);
                }
            }
            int[] ids = new int[matching.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = matching.get(i);
            }
            sendUpdate(context, provider, ids);
        }
    }

    /**
     * Starts a refresh for each widget whose place has missing or stale weather.
     */
    public static void refreshWidgets(Context context) {
        // Covers every widget of every size, so a place shown by several widgets is handed over
        // once per widget.
        for (int appWidgetId : getWidgetIds(context)) {
            WeatherUtils.refreshWidgetState(context, appWidgetId);
        }
    }

    /**
     * Lets the minute tick redraw the widgets, so their clocks move while the app runs.
     */
    public static void scheduleWidgetUpdates(Context context) {
        // Registered on the application context so the receiver outlives the calling component;
        // ACTION_TIME_TICK reaches only receivers registered in code, once a minute.
        context.getApplicationContext().registerReceiver(new ClockReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * When a network comes back, widgets whose refresh could not run are refreshed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void registerWidgetCallbacks(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The application context is captured so the long-lived callback does not hold on to the
        // caller.
        final Context appContext = context.getApplicationContext();
        // An empty request matches any network, so onAvailable runs each time a network connects.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refreshWidgets(appContext);
            }
        });
    }

    /**
     * The place a widget shows, or 0 before one was chosen for it.
     */
    public static int getAddressId(Context context, int appWidgetId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_WIDGET_ADDRESS + appWidgetId, 0);
    }

    /**
     * Package-private, so only widget code in this package, such as WidgetAddressLoader, records a
     * widget's place.
     */
    static void setAddressId(Context context, int appWidgetId, int addressId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_WIDGET_ADDRESS + appWidgetId, addressId).apply();
    }

    /**
     * A place needs a refresh when its weather is missing or older than 30 minutes, unless a
     * refresh of it failed less than 30 minutes ago.
     */
    public static boolean needsRefresh(Long addressId) {
        if (addressId == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long failedAt = failedRefreshes.get(addressId);
        // Example: a failure at 10:00 blocks refreshes until 10:30; asked at 10:20 the gap is 20
        // minutes, below the interval, so no refresh starts.
        if (failedAt != null && now - failedAt < REFRESH_INTERVAL) {
            return false;
        }
        WeatherEntity weatherEntity = WeatherSdk.getInstance().getDatabase().getWeather(addressId);
        // getUpdated is compared with now in milliseconds: weather saved 45 minutes ago gives 45 ≥
        // 30 and needs a refresh, while weather saved 10 minutes ago does not.
        return weatherEntity == null || now - weatherEntity.getUpdated() >= REFRESH_INTERVAL;
    }

    public static void onRefreshFailed(Long addressId) {
        if (addressId != null) {
            // A null id records nothing; a repeated failure moves the time forward and restarts
            // the 30 minutes.
            failedRefreshes.put(addressId, System.currentTimeMillis());
        }
    }

    public static void onRefreshSucceeded(long addressId) {
        // Removing an id that has no entry does nothing.
        failedRefreshes.remove(addressId);
    }

    /**
     * The ids of all of this app's widgets on the home screen.
     */
    public static int[] getWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<Integer> all = new ArrayList<>();
        for (Class<?> provider : PROVIDERS) {
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
                all.add(id);
            }
        }
        int[] ids = new int[all.size()];
        // Unboxes the list into the int array that callers and widget broadcasts need.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i);
        }
        return ids;
    }

    private static void sendUpdate(Context context, Class<?> provider, int[] ids) {
        // Sends no broadcast when a size has no widgets or none of them matched the place.
        if (ids.length == 0) {
            return;
        }
        Intent intent = new Intent(context, provider);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The provider's onUpdate receives exactly these ids.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
