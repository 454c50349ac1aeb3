/*
 * Background work that refreshes the weather for one widget's address. onCreate initializes a
 * WeatherSdk. onHandleWork needs both WIDGET_REFRESH and a non-zero ADDRESS_ID in the extras; it
 * loads that address, posts refreshWidget to the handler, then spins while running is true.
 * refreshWidget picks one ending: no network, screen off, recent cached weather, a current-address
 * lookup that re-enters refreshWidget, or a WeatherFetchTask. Each ending reaches finishRefresh,
 * which clears running, redraws the widgets and stops the service.
 */
package com.bridatro.weatherradarmaps.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.jndwork.weathersdk.update.CurrentAddressUpdateListener;
import com.jndwork.weathersdk.update.CurrentAddressUpdateTask;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.utils.DeviceUtils;
import com.common.Logger;
import com.common.NetworkUtils2;

public class WidgetService extends JobIntentService {

  private Handler handler = new Handler();
  private volatile boolean running = false;
  private WeatherSdk weatherSdk;
  private Address address;

  public static void enqueueWidget(Context context, Intent intent) {
    // Job id 11 differs from the 10 used by UpdateDataService, so each service class keeps its own
    // id.
    enqueueWork(context, WidgetService.class, 11, intent);
  }

  public void onCreate() {
    super.onCreate();
    try {
      weatherSdk = new WeatherSdk();
      weatherSdk.init(this, "com.theweather.channel.radar.storm");
    } catch (Exception e) {
      // A null SDK makes onHandleWork stop the service at once, before the intent is read.
      weatherSdk = null;
      e.printStackTrace();
    }
  }

  @Override
  protected void onHandleWork(Intent intent) {
    if (weatherSdk == null) {
      stopSelf();
      return;
    }
    if (intent.getExtras() != null) {
      try {
        Bundle intentExtras = intent.getExtras();
        if (intentExtras.containsKey("WIDGET_REFRESH") && intentExtras.containsKey("ADDRESS_ID")) {
          long id = intentExtras.getLong("ADDRESS_ID");
          // An id of 0 is treated as no address; running then stays false, so the wait loop exits
          // immediately.
          if (id != 0) {
            address = WeatherSdk.getInstance().getDatabase().getAddress(id);
            // Kept in a field because finishRefresh reads its id.
            // Running is set before the post, so the wait below lasts until the refresh ends.
            running = true;
            handler.post(() -> refreshWidget(address));
          }
        }
      } catch (Exception e) {
        Logger.error(e);
        running = false;
      }
    }

    // Keep the work alive until the refresh has finished
    while (running) {
    }
  }

  public void onDestroy() {
    super.onDestroy();
    if (weatherSdk != null) {
      weatherSdk.release(this);
    }
  }

  private void finishRefresh() {
    // Cleared first so onHandleWork's loop ends even if the widget redraw below throws.
    running = false;
    try {
      // Redraws the widgets tied to the stored address id, then all widgets.
      WidgetUpdater.updateWidgets(String.valueOf(address.getId()));
      WidgetUpdater.updateWidgets(this);
      stopSelf();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void refreshWidget(Address workData) {
    if (workData == null || weatherSdk == null) {
      finishRefresh();
      return;
    }
    running = true;

    if (!NetworkUtils2.isAvailable(this)) {
      // Without network nothing is fetched; the refresh just ends after 1.5 seconds.
      handler.postDelayed(() -> finishRefresh(), 1500);
      return;
    }

    if (workData != null) {
      Logger.log("WIDGET_REFRESH MANUAL: " + workData.getAddressName());
      if (!DeviceUtils.isScreenOn(this)) {
        // Counted as a failed refresh, so the redraw below does not ask for it again at once.
        WidgetUpdater.onRefreshFailed(workData.getId());
        finishRefresh();
        return;
      }

      // A current address whose latitude and longitude are both exactly 0 counts as not yet
      // located. The task resolves it, and onUpdated re-enters refreshWidget with the stored
      // current address, whose coordinates are then checked again.
      if (workData.getIsCurrentAddress() && workData.getLatitude() == 0 && workData.getLongitude() == 0) {
        handler.post(() -> {
          CurrentAddressUpdateTask fetchTask = new CurrentAddressUpdateTask(this, new CurrentAddressUpdateListener() {
            @Override
            public void onUpdated(long addressId) {
              refreshWidget(weatherSdk.getDatabase().getCurrentAddress());
            }

            @Override
            public void onError(Exception e) {
              WidgetUpdater.onRefreshFailed(workData.getId());
              finishRefresh();
            }
          });
          fetchTask.start(this);
        });
        return;
      }

      double lat = workData.getLatitude();
      double lng = workData.getLongitude();
      WeatherEntity weatherEntity = weatherSdk.getDatabase().getWeather(workData.getId());
      if (weatherEntity != null) {
        // 30 * 60 * 1000 = 1,800,000 ms, i.e. thirty minutes. For example, weather updated 10
        // minutes ago gives 600,000 < 1,800,000, so no fetch is made and the refresh ends after 3
        // seconds.
        if ((System.currentTimeMillis() - weatherEntity.getUpdated()) < (30 * 60 * 1000)) {
          handler.postDelayed(() -> finishRefresh(), 3000);
          return;
        }
      }
      handler.post(() -> {
        WeatherFetchListener listener = new WeatherFetchListener() {
          @Override
          public void onSuccess(String message, long addressId) {
            WidgetUpdater.updateWidgets(String.valueOf(addressId));
            // finishRefresh is delayed by one second, while onRefreshSucceeded below runs at once,
            // before the service stops.
            handler.postDelayed(() -> {
              finishRefresh();
            }, 1000);
            WidgetUpdater.onRefreshSucceeded(addressId);
          }

          @Override
          public void onFailure(String message, long id) {
            WidgetUpdater.onRefreshFailed(id);
            finishRefresh();
          }
        };
        // Uses the coordinates read before posting, together with the address id under which the
        // result is stored.
        new WeatherFetchTask(this, listener).fetch(lat, lng, workData.getId());
      });
    }
  }

}
