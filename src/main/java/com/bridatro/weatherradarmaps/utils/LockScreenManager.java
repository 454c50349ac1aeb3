/*
 * Gates the lock-screen weather on the draw-over-other-apps permission and turns the feature off.
 * Callers check isPermissionGranted and call requestPermission when it is false; from an activity,
 * the answer arrives in that activity's onActivityResult under REQUEST_OVERLAY_PERMISSION. stop
 * hands the lock screen itself to WeatherUtils.stopLockScreen. The single instance is made lazily
 * and holds no fields, so every call asks the system afresh.
 */
package com.bridatro.weatherradarmaps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;

/**
 * The lock-screen weather is drawn over other apps, so it needs the overlay permission. The
 * permission screen is started for result 1112, which SettingsActivity, NavigationDrawerFragment
 * and NowFragment handle.
 */
public class LockScreenManager {
    public static final int REQUEST_OVERLAY_PERMISSION = 1112;

    private static LockScreenManager instance;

    public static LockScreenManager getInstance() {
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    /**
     * Below Android 6 the permission is granted at install.
     */
    public boolean isPermissionGranted(Context context) {
        // Settings.canDrawOverlays exists only from Android 6, so the version test must come
        // first; the || short-circuit means older devices never reach the call.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen that grants drawing over other apps. From an activity the result
     * comes back as request 1112; from any other context the screen opens in a new task.
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package: URI opens this app's own entry in the permission screen rather than the
        // list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        } else {
            // Starting an activity from a context that is not an activity without
            // FLAG_ACTIVITY_NEW_TASK throws on Android, so the flag is required here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Turns the lock-screen weather off: the screen-event receiver's service and the lock screen
     * itself stop.
     */
    public void stop(Context context) {
        // The registering service goes first, since stopLockScreen alone leaves in place the
        // receiver that can show the lock screen again.
        context.stopService(new Intent(context, RegisterLockScreenService.class));
        WeatherUtils.stopLockScreen(context);
    }
}
