// Stand-in for the maker's com.common.Logger.
package com.common;

import android.util.Log;

/**
 * Static logging to logcat, silent unless {@link #enabled} is set.
 */
public class Logger {

    private static final String TAG = "WeatherApp";

    /** Nothing is written while this is false. */
    public static boolean enabled = false;

    /** Logs a message, or a throwable with its stack trace. */
    public static void log(Object message) {
        if (!enabled) {
            return;
        }
        if (message instanceof Throwable) {
            Log.w(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void logValue(boolean value) {
        log(value);
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        logDebug(message);
    }

    public static void logMessage(String message) {
        logDebug(message);
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        logInfo(message);
    }

    /** Logs an error text, or a throwable with its stack trace. */
    public static void error(Object error) {
        if (!enabled) {
            return;
        }
        if (error instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) error).getMessage()), (Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }
}
