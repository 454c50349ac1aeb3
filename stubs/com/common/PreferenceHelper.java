// Stand-in for the maker's com.common.PreferenceHelper.
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one private SharedPreferences file of its own, separate from the app's
 * AppPreferences file. init opens it; a call before init opens it from the Context passed.
 */
public class PreferenceHelper {

    private static final String FILE_NAME = "com.common.preference_helper";

    /** How the file is opened. */
    public enum Mode {
        MODE_PRIVATE(Context.MODE_PRIVATE);

        final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    private static SharedPreferences preferences;

    public static synchronized void init(Context context, Mode mode) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, mode.value);
    }

    private static synchronized SharedPreferences prefs(Context context) {
        if (preferences == null) {
            init(context, Mode.MODE_PRIVATE);
        }
        return preferences;
    }

    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }
}
