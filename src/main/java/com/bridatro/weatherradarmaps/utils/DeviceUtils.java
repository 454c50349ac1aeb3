/*
 * Reads two device facts from Android system services. One is the default display's width in
 * pixels. The other is whether the device is interactive, using the API that matches the running
 * SDK level, and it falls back to false when the power service call throws.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.common.Logger;

public class DeviceUtils {
    /**
     * Get screen width of device
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place, so the width comes from the object passed in
        // rather than from a return value.
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * Check screen is on/off
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = false;
            // isInteractive exists only from API 21 (Lollipop), so older releases use the
            // deprecated isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
            return isScreenOn;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return false;
    }
}
