/*
 * Reacts to the per-minute time tick by refreshing widgets and, when the ongoing notification is
 * enabled, restarting its service; ACTION_REFRESH only restarts that service.
 */
package com.bridatro.weatherradarmaps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;

public class ClockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents, null actions and any other action are ignored.
        if (intent != null && intent.getAction() != null) {
            // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at
            // runtime.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                WidgetUpdater.updateWidgets(context);
                if (AppPreferences.getInstance()
                        .isOnGoingNotification()) {
                    OnGoingNotificationService.start(context, new Intent());
                }
            } else if (OnGoingNotificationService.ACTION_REFRESH.equals(intent.getAction())) {
                // Same gate as the tick branch, but widgets are left alone.
                if (AppPreferences.getInstance()
                        .isOnGoingNotification()) {
                    OnGoingNotificationService.start(context, new Intent());
                }
            }
        }
    }
}
