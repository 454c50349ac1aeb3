/*
 * Restores background work when the broadcast arrives: it flags radar overlays for reload,
 * restarts the ongoing notification and its job, schedules daily notification jobs, refreshes
 * widgets and prepares weather news. Last, it registers the screen receiver and starts
 * LocationService. Each feature is gated on its own AppPreferences flag.
 */
package com.bridatro.weatherradarmaps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridatro.weatherradarmaps.jobs.OngoingNotificationJob;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.services.LocationService;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context stops everything, since each later step needs it.
        if (context == null) {
            return;
        }
        RadarOverlays.reloadPending = true;
        AppPreferences appPreferences = new AppPreferences(context);
        if (appPreferences.isOnGoingNotification()) {
            OnGoingNotificationService.start(context, new Intent());
            OngoingNotificationJob.scheduleOngoing();
        }

        if (appPreferences.isDailyNotification()) {
            NotificationHelper.scheduleDailyNotificationJobs();
        }

        WidgetUpdater.updateWidgets(context);

        WeatherNewsHelper.prepare(context);

        // A failure here is only printed, so the earlier steps still stand, but a throw from
        // registration also skips starting LocationService.
        try {
            if (appPreferences.isLockScreenEnabled()) {
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(Intent.ACTION_SCREEN_ON);
                mFilter.addAction(Intent.ACTION_SCREEN_OFF);
                mFilter.addAction(Intent.ACTION_USER_PRESENT);
                LockScreenReceiver mReceiver = new LockScreenReceiver();
                // Registered on the application context because a manifest receiver's own context
                // cannot register receivers, so the registration is not tied to this short-lived
                // broadcast.
                context.getApplicationContext().registerReceiver(mReceiver, mFilter);
            }

            context.startService(new Intent(context, LocationService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
