/*
 * Shows at most one weather notification per day for each requested hour. An intent carrying
 * HOUR_OF_DAY starts the weather SDK. If the time is in the first minutes of that hour and the
 * day-and-hour key is unused, it fetches weather for the first saved address and posts a
 * notification. onHandleIntent then spins until a branch or fetch callback clears
 * waitingForResult, so the worker thread stays in the handler until the fetch ends. onDestroy
 * releases the SDK.
 */
package com.bridatro.weatherradarmaps.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.common.DeviceUtils;
import com.common.PreferenceHelper;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;

public class DailyNotificationService extends IntentService {

    private WeatherSdk weatherSdk;
    private Address address;
    private WeatherEntity weatherEntity;
    /**
     * Written by the fetch callbacks and read by the spin loop; volatile makes a callback's write
     * visible to that loop. It starts true, so every path through onHandleIntent must clear it or
     * the loop never ends.
     */
    private volatile boolean waitingForResult = true;

    public DailyNotificationService() {
        // The string names the worker thread that IntentService creates.
        super("com.theweather.channel.radar.storm.services.DailyNotificationService");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources used later, such as the channel name and summary text, resolve through the
        // context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without HOUR_OF_DAY clears the flag at once, so the loop below exits
        // immediately.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("HOUR_OF_DAY")) {
            weatherSdk = new WeatherSdk();
            weatherSdk.init(this, "com.theweather.channel.radar.storm");

            int timeOfNotification = intent.getExtras().getInt("HOUR_OF_DAY");

            int currentHour = Integer.parseInt(DeviceUtils.formatDate(System.currentTimeMillis(), "HH"));
            int currentMinute = Integer.parseInt(DeviceUtils.formatDate(System.currentTimeMillis(), "mm"));
            // The key is the day in dd/MM/yyyy, a space and the requested hour; because it omits
            // minutes, every intent for that hour on that day shares one key.
            String key = DeviceUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy") + " " + timeOfNotification;
            scheduleNotification(timeOfNotification, currentHour, currentMinute, key);
        } else {
            waitingForResult = false;
        }
        while (waitingForResult) ;
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null) {
            weatherSdk.release(this);
        }
        super.onDestroy();
    }

    private void scheduleNotification(int timeOfNotification, int currentHour, int currentMinute, String key) {
        // Fires only when the hour matches and the minute is 0 to 5. With HOUR_OF_DAY 8, an intent
        // at 08:04 proceeds, while one at 08:06 or 09:02 just clears the flag.
        if (timeOfNotification == currentHour && currentMinute <= 5) {

            // The flag is stored before the fetch, so a failed fetch still uses up that hour's
            // slot. With no saved address yet, nothing is stored and the slot stays open.
            if (!PreferenceHelper.get(this, "com.theweather.channel.radar.storm.DAILY_NOTIFICATION_FLAG", "").equals(key)
                    && !weatherSdk.getDataManager().getAddresses().isEmpty()) {
                PreferenceHelper.put(this, "com.theweather.channel.radar.storm.DAILY_NOTIFICATION_FLAG", key);
                // Uses the first saved address.
                address = weatherSdk.getDataManager().getAddresses().get(0);
                new WeatherFetchTask(this, new WeatherFetchListener() {
                    @Override
                    public void onFetchSuccess(String service, long dataId) {
                        // Re-reads the first address after the fetch so its weather entity holds
                        // the new data.
                        address = weatherSdk.getDataManager().getAddresses().get(0);
                        weatherEntity = address.getWeatherEntity();
                        showNotification();
                        waitingForResult = false;
                    }

                    @Override
                    public void onFetchFailed(String service, long dataId) {
                        waitingForResult = false;
                    }

                }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
            } else {
                waitingForResult = false;
            }
        } else {
            waitingForResult = false;
        }
    }

    private void showNotification() {
        Intent openApp = new Intent(this, MainActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null entity skips the notification, and the callback still clears the wait flag.
        if (weatherEntity != null) {
            Currently currently = weatherEntity.getCurrently();
            String summary;

            // The raw temperature is treated as Fahrenheit. It is converted for the Celsius text
            // and used directly when the Fahrenheit preference replaces that text. Math.round
            // gives whole degrees, so 71.5 shows as 72.
            summary = Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) + "°C (" + WeatherUtils.getSummaryText(currently.getSummary(), this) + ")";

            if (new AppPreferences(this).isFahrenheitTemperature()) {
                summary = Math.round(currently.getTemperature()) + "°F (" + WeatherUtils.getSummaryText(currently.getSummary(), this) + ")";
            }

            int resourceIconSmall = WeatherUtils.getWeatherIconRes(currently.getIcon(), currently.getSummary());

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null)
                return;

            Notification.Builder builder = new Notification.Builder(this)
                    .setContentIntent(PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setContentTitle(address.getAddressName())
                    .setContentText(summary) // message for notification
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(resourceIconSmall)
                    .setShowWhen(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset the importance the
                // user chose.
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID_DAILY", getString(R.string.txt_notification), NotificationManager.IMPORTANCE_HIGH);
                builder.setChannelId("CHANNEL_ID_DAILY");
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL; // removed when the user taps it

            // The fixed id means a new daily notification replaces one still on screen.
            mNotificationManager.notify(1100, notification);
        }
    }
}
