/*
 * Follows the daily weather news under Robolectric. A screen-on broadcast queues GetDataService as
 * JobScheduler job 17; the test runs that service's work on a worker thread, and the service adds
 * a news card to the window manager. setUp grants the overlay permission and makes sure a
 * ScreenStateReceiver is registered for screen-on. runNewsJob keeps the worker in a field so
 * closed() can wait for it once the card is gone. The permission and turn-off dialogs are driven
 * directly, and screen-on must then queue nothing.
 */
package com.bridatro.weatherradarmaps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.receivers.ScreenStateReceiver;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The daily weather news, from screen-on through GetDataService to the overlay card. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private Application app;
    private ShadowWindowManagerImpl windows;
    /**
     * The thread running GetDataService's work; runNewsJob sets it and closed() joins it.
     */
    private Thread worker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ShadowSettings.setCanDrawOverlays(true);
        // The screen-on receiver is kept in a static field, which outlives the previous test's
        // application: arm it again as BaseApplication does.
        boolean armed = false;
        // Scans the screen-on receivers so that a receiver still registered on this application is
        // not registered a second time.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON))) {
            armed |= receiver instanceof ScreenStateReceiver;
        }
        if (!armed) {
            ReflectionHelpers.setStaticField(WeatherNewsHelper.class, "screenStateReceiver", null);
            WeatherNewsHelper.scheduleNews(app);
        }
    }

    /** Screen on: the news job (GetDataService, id 17) is queued when due. */
    private JobInfo screenOn() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling id 17 first makes the returned job, or null, reflect only this broadcast.
        jobs.cancel(17);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestPlaces.waitFor(() -> true);
        return jobs.getPendingJob(17);
    }

    /** Runs the queued job as the system would, on a worker thread; returns the card it shows. */
    private View runNewsJob() {
        GetDataService service = Robolectric.buildService(GetDataService.class).create().get();
        // The work runs off the test thread so the test can wait for the card to be added.
        worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        TestPlaces.waitFor(() -> !windows.getViews().isEmpty());
        return windows.getViews().get(0);
    }

    private void close(View news) throws InterruptedException {
        news.findViewById(R.id.iv_news_close).performClick();
        closed();
    }

    private void closed() throws InterruptedException {
        TestPlaces.waitFor(() -> windows.getViews().isEmpty());
        // Allows up to 5 s for the worker to end after the card is removed; if it is still alive,
        // the test fails.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    /** Shown with the first place's weather once a day; fresh data is not fetched again. */
    @Test
    public void screenOnShowsPlaceNewsOnceADay() throws Exception {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        JobInfo job = screenOn();
        assertEquals(GetDataService.class.getName(), job.getService().getClassName());

        View news = runNewsJob();
        double temperature = paris.getWeatherEntity().getCurrently().getTemperature();
        assertEquals("Paris", ((TextView) news.findViewById(R.id.tv_news_address)).getText().toString());
        // The expected text is built with the app's own formatting and the unit symbol of the
        // current setting.
        assertEquals(WeatherUtils.formatTemperature(temperature) + "°" + WeatherUtils.getTemperatureUnit(),
                ((TextView) news.findViewById(R.id.tv_news_temperature)).getText().toString());
        close(news);
        // An unchanged update time means fresh data was not fetched again.
        assertEquals(paris.getWeatherEntity().getUpdated(),
                WeatherSdk.getInstance().getAddressManager().getWeather(paris.getId()).getUpdated());

        // A second screen-on the same day queues nothing.
        assertNull(screenOn());
    }

    /** Data older than 15 minutes is shown at once and fetched again; back closes the card. */
    @Test
    public void staleDataIsFetchedAgain() throws Exception {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        AddressManager store = WeatherSdk.getInstance().getAddressManager();
        // 16 minutes back, 960000 ms, is past the 15-minute limit.
        long stale = System.currentTimeMillis() - 16 * 60 * 1000L;
        JSONObject json = new JSONObject(paris.getWeatherEntity().toJson()).put("updated", stale);
        store.storeWeather(paris.getId(), WeatherEntity.fromJson(json));

        // In touch mode, as a device is once touched, a view is focused only when it asks.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        View news = runNewsJob();
        // The card is already up with the stale data, and the refetch then moves the update time
        // past the stale value.
        TestPlaces.waitFor(() -> store.getWeather(paris.getId()).getUpdated() > stale);
        // A full back press, down then up, must close the card.
        news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        closed();
    }

    /**
     * Without the overlay permission nothing is queued, and the first open of the home screen asks
     * for it; after two cancels the next ask turns the news off.
     */
    @Test
    public void withoutPermissionAsksAndTwoCancelsTurnItOff() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay permission, screen-on queues nothing.
        assertNull(screenOn());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The first request for the permission; its negative button is the first cancel.
        WeatherNewsHelper.showWeatherNews(home);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The second request comes from the dialog helper with true as its second argument;
        // cancelling it leaves the news on.
        DialogHelper.showOverlayPermissionDialog(home, true);
        MaterialDialog second = (MaterialDialog) ShadowDialog.getLatestDialog();
        second.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(WeatherNewsHelper.isDailyNewsEnabled(app));

        DialogHelper.showOverlayPermissionDialog(home, true);
        // The third request opens no new dialog, since the latest is still the second, and turns
        // the news off instead.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertFalse(WeatherNewsHelper.isDailyNewsEnabled(app));
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission afterwards does not bring the news back.
        assertNull(screenOn());
    }

    /** The drawer's turn-off dialog stores the setting, and screen-on no longer queues the news. */
    @Test
    public void turnedOffNewsIsNotQueued() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback does nothing; the dialog's negative button is what turns the news off.
        DialogHelper.showDailyNewsDialog(home, dialog -> { });
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        assertFalse(WeatherNewsHelper.isDailyNewsEnabled(app));
        assertNull(screenOn());
    }
}
