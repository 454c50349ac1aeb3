/*
 * Builds and posts one ongoing weather notification per piece of work. start enqueues the intent
 * as a JobIntentService job, and onHandleWork runs it off the main thread. That method checks the
 * preference, reads the first saved address and its current weather, formats the temperature and
 * local time, makes sure the channel exists, and then posts under a fixed id, replacing the
 * previous notification. attachBaseContext wraps the context in the app locale before any string
 * is read.
 */
package com.bridatro.weatherradarmaps.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.common.Logger;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.receivers.ClockReceiver;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.List;

/**
 * Posts the ongoing notification (id 2221) with the current weather and local time of the first
 * saved address, in the chosen temperature unit and 12/24h format. ClockReceiver reposts it on
 * every minute tick (registered once per process by WidgetUpdater.scheduleWidgetUpdates) and
 * on its refresh action (the manifest entry); NotificationHelper cancels it.
 */
public class OnGoingNotificationService extends JobIntentService {

    /**
     * Set on the refresh intent sent to ClockReceiver, so it must match the action that receiver
     * handles.
     */
    public static final String ACTION_REFRESH = "REFRESH_ONGOING_NOTIFICATION_WT3";
    private static final String CHANNEL_ID_ONGOING = "CHANNEL_ID_ONGOING";
    /**
     * Public so other code can cancel the notification by the same id.
     */
    public static final int NOTIFICATION_ID = 2221;

    public static void start(Context context, Intent intent) {
        // Job id 12 must not be shared with another JobIntentService class in the app.
        enqueueWork(context, OnGoingNotificationService.class, 12, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applied here, before onHandleWork runs, so the channel name, the refresh label and the
        // summary text all use the app's chosen language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager there is nothing to post or cancel.
        if (notificationManager == null) return;

        // A start left over from before the setting was turned off takes the notification away.
        if (!new AppPreferences(this).isOnGoingNotification()) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }

        Address address = null;
        try {
            List<Address> addresses = WeatherSdk.getInstance().getDataManager().getAddresses();
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // When there is no address or no current weather, the method returns without posting or
        // cancelling, so whatever notification was up stays unchanged.
        if (address == null) return;
        WeatherEntity weather = address.getWeatherEntity();
        if (weather == null || weather.getCurrently() == null) return;
        Currently currently = weather.getCurrently();

        // The title becomes this temperature text, two spaces, then the localized summary.
        String temperature = WeatherUtils.formatTemperature(currently.getTemperature()) + "°" + WeatherUtils.getTemperatureUnit();
        // The clock uses the address's timezone offset, not the device's, with a 12-hour pattern
        // with an am/pm marker or a 24-hour one, as chosen in preferences.
        String time = DateFormatter.formatCurrentTime(WeatherUtils.getTimezoneOffset(weather.getTimezone()),
                new AppPreferences(this).isFormatTime12h() ? "hh:mm a" : "HH:mm");

        Intent openApp = new Intent(this, MainActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity gets the id of the address whose weather is shown.
        openApp.putExtra("ADDRESS_ID", address.getId().longValue());
        // An explicit intent to ClockReceiver, which reposts the notification when the action
        // button is tapped.
        Intent refresh = new Intent(this, ClockReceiver.class);
        refresh.setAction(ACTION_REFRESH);

        // Creating the channel before every post is harmless, since an existing channel keeps its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: the notification is updated every minute and must not make a sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_ONGOING,
                    getString(R.string.txt_ongoing_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID_ONGOING)
                .setSmallIcon(WeatherUtils.getWeatherIconRes(currently.getIcon(), currently.getSummary()))
                .setContentTitle(temperature + "  " + WeatherUtils.getSummaryText(currently.getSummary(), this))
                .setContentText(address.getAddressName() + "  " + time)
                .setContentIntent(PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(android.R.drawable.ic_popup_sync, getString(R.string.txt_refresh),
                        PendingIntent.getBroadcast(this, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // The fixed id makes this post replace the previous one instead of adding a second
        // notification.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
