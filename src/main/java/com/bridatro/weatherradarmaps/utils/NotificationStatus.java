/*
 * Wraps NotificationManagerCompat so any caller holding a Context can check whether this app's
 * notifications are switched off before relying on them.
 */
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
}
