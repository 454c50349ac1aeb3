/*
 * Sets up the whole app when its process starts and keeps it reachable from static code: onCreate
 * stores this instance in a static field, and getInstance returns it. It creates one shared Volley
 * request queue the first time something asks for it. onCreate registers the job creator,
 * initialises preferences and the weather SDK, then starts the notification, widget, news and
 * lock-screen work the saved preferences ask for. getInstance returns null before onCreate runs
 * and after onTerminate clears it.
 */
package com.bridatro.weatherradarmaps;

import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.common.Logger;
import com.common.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.bridatro.weatherradarmaps.jobs.AppJobCreator;
import com.bridatro.weatherradarmaps.jobs.FrequencyUpdateJob;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;

public class BaseApplication extends MultiDexApplication {
    public static final String TAG = "BaseApplication";

    private static boolean active;
    private static BaseApplication instance;
    private RequestQueue requestQueue;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return active;
    }

    public static void markActive() {
        active = true;
    }

    public static void markInactive() {
        active = false;
    }

    /**
     * The queue is built on first use from the application context, and later calls return the
     * same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so every queued request carries a tag that
        // cancelAll can match.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        try {
            // The job creator is registered before scheduleFrequencyUpdate at the end of this
            // method schedules through the job manager. A failure here is logged and startup goes
            // on.
            JobManager.create(this).addJobCreator(new AppJobCreator());
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // Preferences must be initialised before the checks below read isOnGoingNotification and
        // isLockScreenEnabled.
        AppPreferences.getInstance().init(this);
        WeatherSdk.getInstance().init(this, "com.theweather.channel.radar.storm");
        PreferenceHelper.init(this, PreferenceHelper.Mode.MODE_PRIVATE);
        Logger.enabled = false;

        if (AppPreferences.getInstance().isOnGoingNotification()) {
            OnGoingNotificationService.start(this, new Intent());
        }
        WidgetUpdater.updateWidgets(this);
        WeatherNewsHelper.fetchNews(this);
        WeatherNewsHelper.scheduleNews(this);
        // Scheduled widget updates and widget callbacks are set up only on API 21 and later. Older
        // devices get only the single updateWidgets call above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WidgetUpdater.scheduleWidgetUpdates(this);
            WidgetUpdater.registerWidgetCallbacks(this);
        }
        try {
            // If the lock-screen service fails to start, the error is logged and the rest of
            // startup still runs.
            if (AppPreferences.getInstance().isLockScreenEnabled())
                startService(new Intent(this, RegisterLockScreenService.class));
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FrequencyUpdateJob.scheduleFrequencyUpdate();
    }

    @Override
    public void onTerminate() {
        // The instance is cleared first, so getInstance returns null while teardown runs and
        // afterwards.
        instance = null;
        WeatherSdk.getInstance().release(this);
        SharedBanner.release();
        super.onTerminate();
    }
}
