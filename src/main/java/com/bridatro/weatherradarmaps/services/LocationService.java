/*
 * Keeps the current location and weather fresh in the background. Every three minutes
 * refreshLocation records the last known location and, if the current-location setting,
 * permission, network and location services all allow it, requests a new fix. Each location update
 * refreshes widgets and the ongoing notification. It triggers a weather fetch only after a move of
 * 2 km since the last refresh, and fetch results refresh widgets again.
 */
package com.bridatro.weatherradarmaps.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.common.DeviceUtils;
import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.location.LocationProvider;
import com.jndwork.weathersdk.location.LocationUpdateListener;
import com.jndwork.weathersdk.location.LocationUtils;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;

public class LocationService extends Service implements LocationUpdateListener, WeatherFetchListener {
    private Context context;
    private Handler handler;
    private AppPreferences prefs;
    private WeatherFetchTask weatherFetcher;
    /**
     * Location captured at the latest refresh; it is the baseline for the 2 km check.
     */
    private Location lastLocation;

    private LocationProvider locationProvider;

    private Runnable refreshRunnable = () -> refreshLocation();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        handler = new Handler();
        prefs = new AppPreferences(context);
        locationProvider = new LocationProvider(context, this);
        weatherFetcher = new WeatherFetchTask(context, this);
        lastLocation = LocationUtils.getLastLocation(context);

        // 180000 ms is three minutes; onStartCommand, which always follows onCreate, replaces this
        // post with its own.
        handler.postDelayed(refreshRunnable, 180000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refreshLocation();
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand with a null intent, which this method never reads.
        return START_STICKY;
    }

    private void refreshLocation() {
        lastLocation = LocationUtils.getLastLocation(context);

        // A fix is requested only when all four checks pass; otherwise the refresh just
        // reschedules.
        if (prefs.isSettingCurrentLocation() &&
                DeviceUtils.hasLocationPermission(context) &&
                NetworkUtils2.isOnline(context) &&
                DeviceUtils.isLocationEnabled(context)) {
            locationProvider.requestLocation(context);
        }

        // Any refresh still pending is replaced, so another start adds no second chain.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 180000L);
    }

    @Override
    public void onLocationUpdated(long dataId) {
        if (WidgetOpacity.isEnabled(context)) {
            WidgetUpdater.updateWidgets(context);
        }

        if (prefs.isOnGoingNotification()) {
            OnGoingNotificationService.start(context, new Intent());
        }

        // With no earlier location there is no baseline, so no fetch runs. Example: a new fix 2.5
        // km from the baseline fetches, while 1.2 km does not.
        if (lastLocation != null) {
            Location location = LocationUtils.getLastLocation(context);
            // refetch weather only after moving at least 2 km
            if (location != null && location.distanceTo(lastLocation) >= 2000.0F) {
                weatherFetcher.fetch(location.getLatitude(), location.getLongitude(), dataId);
            }
        }
    }

    @Override
    public void onLocationError(Exception e) {
        Logger.logException(e);
    }

    @Override
    public void onFetchSuccess(String service, long dataId) {
        WidgetUpdater.updateWidgets(context);
        // From Android O onward, only widgets are refreshed here.
        if (prefs.isOnGoingNotification() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            OnGoingNotificationService.start(context, new Intent());
        }
    }

    @Override
    public void onFetchFailed(String service, long dataId) {
        Logger.logDebug(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending refresh stops the three-minute chain once the service is gone.
        handler.removeCallbacks(refreshRunnable);
        Logger.logInfo("LocationService Destroy");
    }
}
