// Part of the stand-in for the maker's weather SDK: its worker threads, main-thread callbacks and application context.
package com.jndwork.weathersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work runs on worker threads; results come back on the main thread. */
public final class SdkRuntime {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "weathersdk-worker");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile Context appContext;

    private SdkRuntime() {
    }

    public static void background(Runnable work) {
        WORKERS.execute(work);
    }

    public static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application context WeatherSdk was last set up with, or null before that. */
    public static Context context() {
        return appContext;
    }
}
