package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationStatus {

    /**
     * Whether the system lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * "Full version" is only an upsell link to the pro app; there is no purchase or licence in
     * this app, so it is never the full version.
     */
    public static boolean isFullVersion(Context context) {
        return false;
    }
}
