/*
 * Handles screen-on and user-present broadcasts by offering weather news and recording when the
 * screen last came on. News starts GetDataService only when WeatherNewsHelper allows it, a
 * connection exists and the service is not already running. A gap of more than one minute since
 * the last screen-on queues a data update.
 */
package com.bridatro.weatherradarmaps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.DeviceUtils;
import com.common.Logger;
import com.common.NetworkUtils2;
import com.common.PreferenceHelper;
import com.bridatro.weatherradarmaps.services.GetDataService;
import com.bridatro.weatherradarmaps.services.UpdateDataService;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;

public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logDebug("action: " + action);
        if (action != null && (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT))) {
            showWeatherNews(context);
            updateLastScreenOnTime(context);
        }
    }

    public void showWeatherNews(Context context) {
        Logger.logDebug("can Show Weather News: " + WeatherNewsHelper.canShow(context));
        if (WeatherNewsHelper.canShow(context)) {
            if (NetworkUtils2.hasConnection(context)) {
                try {
                    // The running check keeps a second screen-on from queuing another news job
                    // while one is active.
                    if (!DeviceUtils.isServiceRunning(context, GetDataService.class)) {
                        GetDataService.start(context, new Intent());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void updateLastScreenOnTime(Context context) {
        // The old timestamp is read before the new one is written, and on first run it is 0, so an
        // update is queued. Example: screen-ons at 0 ms and 40000 ms give a 40000 ms gap and no
        // update; the next at 110000 ms gives 70000 ms and queues one.
        long lastTimeScreenOn = PreferenceHelper.get(context, "last_time_screen_on", 0L);
        PreferenceHelper.put(context, "last_time_screen_on", System.currentTimeMillis());

        if (System.currentTimeMillis() - lastTimeScreenOn > 60000L) {
            Logger.logDebug("LAST_TIME_SCREEN_ON greater than 1 minute");
            UpdateDataService.enqueueUpdate(context, new Intent());
        }
    }
}
