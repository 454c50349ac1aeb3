/*
 * Drives the app's background work under Robolectric and checks what each trigger leaves behind:
 * app start, the ongoing-notification toggle, boot, screen-on, the location service and the news
 * refresh. Each test sets preferences or places, fires a broadcast, a service or an android-job,
 * and then reads the results. It reads them from the shadow JobScheduler, the NotificationManager,
 * the registered receivers, the started-service queue and the SDK's address store. Work queued
 * through JobIntentService is detected as a pending JobScheduler job for that service class, so
 * tests cancel all pending jobs before a trigger whose effect they check. The reflection helpers
 * at the end read or overwrite private static fields, both for the per-test reset and for
 * restartApp.
 */
package com.bridatro.weatherradarmaps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.jobs.OngoingNotificationJob;
import com.bridatro.weatherradarmaps.receivers.ClockReceiver;
import com.bridatro.weatherradarmaps.receivers.ScreenStateReceiver;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.common.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

/** App start, ongoing notification, background refresh and boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * enqueued() scans this scheduler's pending jobs, which is where JobIntentService work appears
     * on platforms that have JobScheduler.
     */
    private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);
    private final AppPreferences prefs = AppPreferences.getInstance();

    /**
     * Android-job, JobIntentService and EventBus keep process-wide state (jobs, the first test's
     * JobScheduler, subscribers of earlier tests' screens); a new process starts without it.
     */
    @Before
    public void newProcess() throws Exception {
        // Cancelling every android-job request means each tag lookup counts only requests this
        // test caused, so the size-1 checks in bootReschedulesWhatIsOn hold.
        JobManager.instance().cancelAll();
        ((Map<?, ?>) staticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Nulling the default instance makes the next EventBus.getDefault() build a new bus.
        // Clearing sClassWorkEnqueuer just before makes JobIntentService build new enqueuers bound
        // to this test's JobScheduler.
        staticField(EventBus.class, "defaultInstance", null);
    }

    /** Each start schedules the refresh job and registers the minute tick and screen-on; settings add the rest. */
    @Test
    public void appStartSchedulesWhatSettingsAskFor() throws Exception {
        // Both settings are written before restartApp, because the expectations below depend on
        // app start reading them.
        prefs.setOnGoingNotification(true);
        prefs.setLockScreenEnabled(true);
        restartApp();

        // iterator().next() throws when no refresh request exists, so this line also proves the
        // job was scheduled; its interval must be 900000 ms.
        JobRequest refresh = JobManager.instance().getAllJobRequestsForTag("job_frequency_update_tag").iterator().next();
        assertEquals(TimeUnit.MINUTES.toMillis(15), refresh.getIntervalMs());
        // Exactly one receiver per action: restartApp unregistered the earlier ones, so a count of
        // 2 would mean this start registered twice.
        assertEquals(1, receivers(Intent.ACTION_TIME_TICK, ClockReceiver.class));
        assertEquals(1, receivers(Intent.ACTION_SCREEN_ON, ScreenStateReceiver.class));
        assertTrue(enqueued(OnGoingNotificationService.class));
        // startedServices drains Robolectric's started-service queue, so any later call would see
        // only services started after this one.
        assertTrue(startedServices().contains(RegisterLockScreenService.class.getName()));
    }

    /** The toggle on posts the place's weather and keeps it fresh; off cancels it and its job. */
    @Test
    public void ongoingNotificationOnPostsItOffCancelsIt() {
        Address place = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // Scheduling here gives runJob a request to find under the tag, and gives the final check
        // a request whose removal it can see.
        OngoingNotificationJob.scheduleOngoing();
        prefs.setOnGoingNotification(true);
        NotificationHelper.startOnGoingNotification(app);
        assertTrue(enqueued(OnGoingNotificationService.class));
        // Runs the service's work directly on the test thread; the pending job checked just above
        // stays queued until the cancelAll below.
        runOngoingService();

        Notification posted = shadowOf(notifications).getNotification(2221);
        Currently now = place.getWeatherEntity().getCurrently();
        // The stored temperature is converted from Fahrenheit to Celsius and rounded: a stored
        // 68.0 gives (68 - 32) * 5 / 9 = 20, so the title must begin with 20°C.
        assertTrue(shadowOf(posted).getContentTitle().toString().startsWith(Math.round((now.getTemperature() - 32) * 5 / 9) + "°C"));
        assertTrue(shadowOf(posted).getContentText().toString().startsWith("Lyon"));
        assertTrue(shadowOf(posted).isOngoing());
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));

        // Clearing the scheduler before each trigger means the next enqueued() can only be true
        // because of that trigger: first the ongoing job, then the minute tick.
        scheduler.cancelAll();
        runJob("job_ongoing_notification_tag");
        assertTrue(enqueued(OnGoingNotificationService.class));
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The tick is handled by ClockReceiver only once the main looper runs.
        idle();
        assertTrue(enqueued(OnGoingNotificationService.class));

        prefs.setOnGoingNotification(false);
        // Cancelling must remove both the posted notification and every android-job request under
        // the ongoing tag.
        NotificationHelper.cancelOnGoingNotification(app);
        assertNull(shadowOf(notifications).getNotification(2221));
        assertTrue(JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").isEmpty());
    }

    /** A boot reschedules the notifications that are on and restarts the location service. */
    @Test
    public void bootReschedulesWhatIsOn() {
        prefs.setOnGoingNotification(true);
        prefs.setDailyNotification(true);
        // One boot broadcast with both settings on must give one ongoing request and one request
        // under each of the three daily tags; duplicates fail the size checks.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").size());
        for (String tag : new String[]{"DailyNotificationJob_1", "DailyNotificationJob_2", "DailyNotificationJob_3"}) {
            assertEquals(tag, 1, JobManager.instance().getAllJobRequestsForTag(tag).size());
        }
        assertTrue(enqueued(OnGoingNotificationService.class));
        // LocationService is looked for in the started-service queue, not among pending
        // JobScheduler jobs.
        assertTrue(startedServices().contains(LocationService.class.getName()));
    }

    /** Screen-on (at most once a minute) runs the refresh, which moves the current place to the device's fix, with that spot's weather. */
    @Test
    public void screenOnRunsTheRefresh() throws Exception {
        // restartApp registers the screen-on receiver that this test then triggers.
        restartApp();
        AddressManager store = WeatherSdk.getInstance().getAddressManager();
        // The device location is at Paris's coordinates; the refresh must name the place Paris and
        // fetch weather for that point.
        useCurrentLocation(fix(48.8566, 2.3522));
        ShadowSettings.setCanDrawOverlays(true);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(enqueued(UpdateDataService.class));
        assertTrue(enqueued(GetDataService.class));
        // With the scheduler cleared, USER_PRESENT arriving in the same minute as SCREEN_ON must
        // not queue the refresh again: this is the at-most-once-a-minute rule.
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertFalse(enqueued(UpdateDataService.class));

        // The service is created, but its work is called by hand on a worker thread in place of
        // the scheduler running it.
        UpdateDataService service = Robolectric.buildService(UpdateDataService.class).create().get();
        runOnWorker(() -> service.onHandleWork(new Intent()));
        assertEquals(48.8566, store.getCurrentAddress().getLatitude(), 1e-9);
        assertEquals("Paris", store.getCurrentAddress().getAddressName());
        // The latitude inside the weather JSON shows which point the weather was fetched for,
        // separately from where the address sits.
        assertEquals(48.8566, new JSONObject(store.getCurrentAddress().getWeatherEntity().toJson()).getDouble("latitude"), 1e-9);

        // A fix that moved: the place takes the weather of its new position.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.75, 4.85));
        // The same service instance runs again; the weather's latitude must now follow the new
        // location at 45.75.
        runOnWorker(() -> service.onHandleWork(new Intent()));
        assertEquals(45.75, new JSONObject(store.getCurrentAddress().getWeatherEntity().toJson()).getDouble("latitude"), 1e-9);
    }

    /** The location service refetches the weather only after a move of 2 km or more. */
    @Test
    public void locationServiceRefetchesAfterTwoKilometres() {
        AddressManager store = WeatherSdk.getInstance().getAddressManager();
        useCurrentLocation(fix(48.8566, 2.3522));
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class).create();
        // The first start reads the last known location, 48.8566, and moves the current address to
        // it.
        controller.startCommand(0, 1);
        TestPlaces.waitFor(() -> store.getCurrentAddress().getLatitude() == 48.8566);

        // 0.009 degrees of latitude, at about 111 km per degree, is roughly 1.0 km, which is under
        // the 2 km threshold.
        moveTo(controller, 48.8656, 2);     // 1 km north
        TestPlaces.waitFor(() -> store.getCurrentAddress().getLatitude() == 48.8656);
        // The 300 ms wall-clock wait gives a refetch time to run, so the null check is not passed
        // merely because one had no time to finish.
        long end = System.currentTimeMillis() + 300;
        TestPlaces.waitFor(() -> System.currentTimeMillis() > end);
        // No weather was stored for the current address in this test, so null means no fetch took
        // place.
        assertNull(store.getCurrentAddress().getWeatherEntity());

        // 0.027 degrees is about 3.0 km from the last location and 4.0 km from the first, past the
        // threshold, so weather must now appear.
        moveTo(controller, 48.8926, 3);     // 3 km further
        TestPlaces.waitFor(() -> store.getCurrentAddress().getWeatherEntity() != null);
        controller.destroy();
    }

    /** Started again a minute later, the location service refreshes three minutes after that, not sooner. */
    @Test
    public void locationServiceStartedAgainRefreshesOncePerPeriod() {
        AddressManager store = WeatherSdk.getInstance().getAddressManager();
        useCurrentLocation(fix(48.8566, 2.3522));
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class).create();
        controller.startCommand(0, 1);
        TestPlaces.waitFor(() -> store.getCurrentAddress().getLatitude() == 48.8566);
        // Moves the main looper's clock one minute ahead before the second start.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        moveTo(controller, 48.8656, 2);
        TestPlaces.waitFor(() -> store.getCurrentAddress().getLatitude() == 48.8656);

        // The new location is set without a start command, so only the service's own periodic
        // refresh can pick it up.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8926, 2.3522));
        // The second start happened at 1 minute; 179 s more is 1 s short of three minutes after
        // it, so the latitude must still be 48.8656.
        shadowOf(Looper.getMainLooper()).idleFor(179, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 300;
        TestPlaces.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(48.8656, store.getCurrentAddress().getLatitude(), 1e-9);
        // One more second reaches the three-minute mark, and the refresh moves the address to
        // 48.8926.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TestPlaces.waitFor(() -> store.getCurrentAddress().getLatitude() == 48.8926);
        controller.destroy();
    }

    /** The news refetches the first place's weather when it is older than 15 minutes, and not sooner. */
    @Test
    public void weatherOlderThanFifteenMinutesIsRefetched() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Address place = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // 14 minutes is under the 15-minute limit, so the first run must leave the update time
        // unchanged.
        long fresh = ageWeather(place, 14);
        // canShow turning false is taken as the sign that the first showing has happened.
        showNews(() -> !WeatherNewsHelper.canShow(app));
        assertEquals(fresh, updated(place));

        // Overwrites the last-news-day preference so that the showing earlier the same day does
        // not hold back the second run.
        PreferenceHelper.put(app, "com.theweather.channel.radar.stormLAST_WEATHER_NEWS_DAY", "");
        // 16 minutes is past the limit; the second run waits until the stored update time moves
        // beyond this value.
        long stale = ageWeather(place, 16);
        showNews(() -> updated(place) > stale);
    }

    // ---- helpers ----

    private static AddressManager store() {
        return WeatherSdk.getInstance().getAddressManager();
    }

    /**
     * Reads from the store, not from the passed Address, because ageWeather and the refetch both
     * replace the stored entity.
     */
    private static long updated(Address place) {
        return store().getAddressById(place.getId()).getWeatherEntity().getUpdated();
    }

    /** Runs the news service until the condition holds, then dismisses the news. */
    private void showNews(BooleanSupplier until) throws Exception {
        GetDataService service = Robolectric.buildService(GetDataService.class).create().get();
        // onHandleWork runs on its own thread so the test thread stays free to poll the condition.
        Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        TestPlaces.waitFor(until);
        // The news is dismissed before the wait for the worker, and the helper returns only once
        // that thread has ended.
        service.onDismiss(null);
        TestPlaces.waitFor(() -> !worker.isAlive());
    }

    /** Stores the place's weather again as fetched the given minutes ago; returns that time. */
    private static long ageWeather(Address place, int minutes) throws Exception {
        WeatherEntity weather = store().getAddressById(place.getId()).getWeatherEntity();
        // Round-trips the entity through JSON so that only the updated field changes; for example,
        // 16 minutes puts it 960000 ms before now.
        JSONObject json = new JSONObject(weather.toJson());
        long updated = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes);
        json.put("updated", updated);
        store().storeWeather(place.getId(), WeatherEntity.fromJson(json));
        return updated;
    }

    private void useCurrentLocation(Location location) {
        // Grants both location permissions and turns location on, so the SDK can read the last
        // known location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        prefs.setSettingCurrentLocation(true);
        // Sets both the app preference and the SDK's current-location switch, so the current place
        // follows the device.
        WeatherSdk.getInstance().getAddressManager().enableCurrentLocation();
    }

    private void moveTo(ServiceController<LocationService> controller, double latitude, int startId) {
        Location location = fix(latitude, 2.3522);
        // Adding startId milliseconds gives each start's location a later time than the one
        // before, even when two starts fall in the same millisecond.
        location.setTime(System.currentTimeMillis() + startId);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        controller.startCommand(0, startId);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Starts the app as a new process does: no receivers and no screen-on trigger left from before. */
    private void restartApp() throws Exception {
        // Unregisters everything earlier onCreate calls left registered, so receivers() counts
        // only what this start adds.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            app.unregisterReceiver(wrapper.getBroadcastReceiver());
        }
        // WeatherNewsHelper keeps its screen-on receiver in a static field; it is nulled so the
        // next onCreate starts from none, as a new process would.
        staticField(WeatherNewsHelper.class, "screenStateReceiver", null);
        app.onCreate();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where broadcast receivers are called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runOngoingService() {
        // Runs the work synchronously on the test thread, bypassing the scheduler.
        Robolectric.buildService(OnGoingNotificationService.class).create().get().onHandleWork(new Intent());
    }

    private void runOnWorker(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        // Blocks until the thread ends, so the assertions that follow see the finished work.
        TestPlaces.waitFor(() -> !worker.isAlive());
    }

    /** Runs a scheduled android-job as its platform service does, through the app's job creator. */
    private void runJob(String tag) {
        // Takes the first request under the tag; next() throws when none is scheduled.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), request.getJobId())
                .executeJobRequest(request, null);
    }

    private boolean enqueued(Class<?> service) {
        // Matches by service class name only, so any pending job for that service counts, whatever
        // its job id.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    private int receivers(String action, Class<? extends BroadcastReceiver> type) {
        int count = 0;
        // Only receivers registered for the action are looked at, and of those only instances of
        // the given type are counted.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(action))) {
            if (type.isInstance(receiver)) {
                count++;
            }
        }
        return count;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedService call removes one intent from the queue; the loop stops at
        // null, leaving the queue empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static Object staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // setAccessible lets private static fields be read; the null passed to get stands for the
        // absent instance of a static field.
        field.setAccessible(true);
        return field.get(null);
    }

    private static void staticField(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Writes a private static field the same way; null as the first argument targets the
        // static field, not an instance.
        field.set(null, value);
    }
}
