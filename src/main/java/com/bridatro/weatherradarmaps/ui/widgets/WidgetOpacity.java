/*
 * Reads and writes the widget display options in a private SharedPreferences file whose name
 * matches the one WidgetUpdater uses for widget places. Each getter supplies a default when
 * nothing is stored, so a fresh install shows the settings button, the shortcuts, the place name
 * and the date/time, with the background at 0.4 opacity. Setters write with apply, so the file is
 * written in the background while readers in the same process see the new value at once.
 */
package com.bridatro.weatherradarmaps.ui.widgets;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The widgets' display settings as the widget settings screen stores them: background opacity,
 * the settings button, calendar and alarm shortcuts, the current place's name and the date/time.
 */
public class WidgetOpacity {
    private static final String PREFS = "com.bridatro.maps.fast.weather.forecast.widget.today";
    private static final String KEY_OPACITY = "KEY_WIDGET_OPACITY";
    private static final String KEY_SHOW_SETTING = "KEY_WIDGET_SHOW_SETTING";
    private static final String KEY_OPEN_CALENDAR = "KEY_WIDGET_OPEN_CALENDAR";
    private static final String KEY_OPEN_ALARM = "KEY_WIDGET_OPEN_ALARM";
    private static final String KEY_SHOW_CURRENT_LOCATION = "KEY_WIDGET_SHOW_CURRENT_LOCATION";
    private static final String KEY_SHOW_DATE_TIME = "KEY_WIDGET_SHOW_DATE_TIME";

    /**
     * Default opacity when none is stored; it is above the 0.3 that
     * AbstractWidgetProvider.isHighlight checks, so widgets start without highlighted text.
     */
    private static final float DEFAULT_OPACITY = 0.4F;

    /**
     * Background opacity from 0 (clear) to 1 (solid).
     */
    public static float getOpacity(Context context) {
        return prefs(context).getFloat(KEY_OPACITY, DEFAULT_OPACITY);
    }

    public static void setOpacity(Context context, float opacity) {
        prefs(context).edit().putFloat(KEY_OPACITY, opacity).apply();
    }

    /**
     * The background's alpha for an opacity: 0.4 gives 102 of 255.
     */
    public static int getBackgroundAlpha(float opacity) {
        // Rounds to the nearest whole step: 0.25 gives 63.75, which becomes 64; 1 gives 255 and 0
        // gives 0.
        return Math.round(opacity * 255F);
    }

    public static boolean isShowSettingOnWidget(Context context) {
        // A missing key reads as true here and for the other switches below, so every option
        // starts on.
        return prefs(context).getBoolean(KEY_SHOW_SETTING, true);
    }

    public static void setShowSettingOnWidget(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_SETTING, show).apply();
    }

    public static boolean isOpenCalendar(Context context) {
        return prefs(context).getBoolean(KEY_OPEN_CALENDAR, true);
    }

    public static void setOpenCalendar(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_OPEN_CALENDAR, open).apply();
    }

    public static boolean isOpenAlarm(Context context) {
        return prefs(context).getBoolean(KEY_OPEN_ALARM, true);
    }

    public static void setOpenAlarm(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_OPEN_ALARM, open).apply();
    }

    /**
     * Whether a widget showing the current location shows the place's name; otherwise it shows
     * the generic current-location label.
     */
    public static boolean isShowCurrentLocation(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_CURRENT_LOCATION, true);
    }

    public static void setShowCurrentLocation(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_CURRENT_LOCATION, show).apply();
    }

    public static boolean isShowDateTime(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_DATE_TIME, true);
    }

    public static void setShowDateTime(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_DATE_TIME, show).apply();
    }

    /**
     * True while at least one of the app's widgets is on the home screen.
     */
    public static boolean isEnabled(Context context) {
        // Counts the widgets of every provider size that WidgetUpdater knows, so one placed widget
        // of any size makes this true.
        return WidgetUpdater.getWidgetIds(context).length > 0;
    }

    private static SharedPreferences prefs(Context context) {
        // One preferences file holds all these options; MODE_PRIVATE keeps it to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
