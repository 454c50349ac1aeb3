/*
 * Runs as enqueued background work: it redraws all widgets, restarts the ongoing notification
 * service when that preference is on, and, when the device is connected and WeatherUtils.canUpdate
 * allows it, posts a current-address update to the handler. The volatile running flag is shared
 * between the worker thread and the handler callbacks. onHandleWork spins while the flag is true,
 * and the update clears it on success, on error and on an exception while starting, which lets the
 * work return.
 */
package com.bridatro.weatherradarmaps.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.jndwork.weathersdk.update.CurrentAddressUpdateListener;
import com.jndwork.weathersdk.update.CurrentAddressUpdateTask;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.common.Logger;
import com.common.NetworkUtils2;

/**
 * Job worker that redraws the widgets, re-enqueues the ongoing notification when it is
 * enabled, and then starts a current-address update if online.
 */
public class UpdateDataService extends JobIntentService {

  private Context context;
  /**
   * Created when the service is constructed, so it posts to that thread's looper and
   * fetchWeatherData runs there rather than on the worker thread.
   */
  private Handler handler = new Handler();
  private volatile boolean running = false;

  /**
   * JobIntentService expects one fixed job id per service class, so 10 must stay the same on every
   * enqueue.
   */
  public static void enqueueUpdate(Context context, Intent intent) {
    enqueueWork(context, UpdateDataService.class, 10, intent);
  }

  @Override public void onCreate() {
    super.onCreate();
    this.context = this;
  }

  @Override protected void onHandleWork(Intent intent) {

    WidgetUpdater.updateWidgets(context);

    AppPreferences appPreferences = new AppPreferences(context);
    if (appPreferences.isOnGoingNotification()) {
      OnGoingNotificationService.start(context, new Intent());
    }

    if (NetworkUtils2.isConnected(context) && WeatherUtils.canUpdate(context)) {
      // Set before the post so the wait loop below cannot see false before the update has started.
      running = true;
      handler.post(() -> fetchWeatherData());
    }

    // Keep the work alive until the asynchronous update has finished
    while (running) {
    }
  }

  private void fetchWeatherData() {
    try {
      CurrentAddressUpdateTask fetchTask = new CurrentAddressUpdateTask(context.getApplicationContext(), new CurrentAddressUpdateListener() {
        @Override
        public void onUpdated(long addressId) {
          Logger.log("");
          // Widgets are redrawn a second time here so they reflect the address data that the
          // update has just stored.
          WidgetUpdater.updateWidgets(context);
          AppPreferences appPreferences = new AppPreferences(context);
          if (appPreferences.isOnGoingNotification()) {
            int sdkInt = Build.VERSION.SDK_INT;
          }

          running = false;
        }

        @Override
        public void onError(Exception e) {
          Logger.error(e);
          running = false;
        }
      });
      fetchTask.start(context.getApplicationContext());
    } catch (Exception e) {
      // Clearing the flag here ends the wait loop when building or starting the task throws, since
      // no listener callback will follow.
      Logger.error(e);
      running = false;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Logger.log("");
  }
}
