/*
 * Checks the daily weather notification from the scheduled job through to the posted notification.
 * Scheduling registers one job request per tag. Running the noon request makes the job layer start
 * DailyNotificationService with the hour as an extra, and runService then runs that service by
 * hand with the same intent. The service decides from the instrumented wall clock whether the
 * hour's slot is open and posts under id 1100, so setClock must be called before each run and the
 * notification read after it.
 */
package com.bridatro.weatherradarmaps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.weather.Currently;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The daily notification. The service reads the wall clock, so it is instrumented to read
 * Robolectric's clock, which the tests set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bridatro.weatherradarmaps.services.DailyNotificationService")
public class NotificationDailyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Base day for setClock, read once when the test instance is built; every later time is an
     * offset from this day.
     */
    private final Calendar today = Calendar.getInstance();

    /** The noon job, run at 12:02, posts the first place's weather; a tap opens the home screen. */
    @Test
    public void noonJobPostsFirstPlacesWeather() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        TestPlaces.addWithWeather("Oslo", 59.91, 10.75);
        // Scheduling must leave exactly one request under each of the three tags, so a second copy
        // under any tag fails the loop below.
        NotificationHelper.scheduleDailyNotificationJobs();
        for (String tag : new String[]{"DailyNotificationJob_1", "DailyNotificationJob_2", "DailyNotificationJob_3"}) {
            assertEquals(tag, 1, JobManager.instance().getAllJobRequestsForTag(tag).size());
        }

        // The clock is set before the job runs, to minute 2 of hour 12, which is inside the first
        // five minutes of the noon slot.
        setClock(0, 12, 2);
        JobRequest noon = JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_2").iterator().next();
        // Runs the noon request the way the job library would; the job itself only starts the
        // service, which is checked next.
        new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), noon.getJobId())
                .executeJobRequest(noon, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DailyNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("HOUR_OF_DAY", 0));
        // Robolectric records a started service without running it, so the service is driven here
        // with that same intent and its hour extra.
        runService(started);

        Notification posted = shadowOf(notifications).getNotification(1100);
        Currently now = WeatherSdk.getInstance().getAddressManager().getAddresses().get(0).getWeatherEntity().getCurrently();
        assertEquals("Lyon", shadowOf(posted).getContentTitle().toString());
        // Lyon was added first, so it is index 0. The stored temperature is Fahrenheit and the
        // text is Celsius: 68 °F gives (68 - 32) * 5 / 9 = 20, so the text reads "20°C (" followed
        // by the summary and ")".
        assertEquals(Math.round((now.getTemperature() - 32) * 5 / 9) + "°C (" + now.getSummary() + ")",
                shadowOf(posted).getContentText().toString());
        // The channel named by the posted notification must exist in the manager.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Only in minutes 0-5 of the job's own hour, and once a day for each hour; with no place yet, the slot stays open. */
    @Test
    public void postsOncePerSlotADayInItsFirstFiveMinutes() {
        setClock(0, 18, 0);
        // At 18:00 with no place saved, nothing is posted and the 18 slot is not used up.
        assertPosted(false, 18);
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // In the same minute, once a place exists, the still-open slot posts.
        assertPosted(true, 18);
        setClock(0, 18, 5);
        // 18:05 is still inside the window, but the 18 slot was already used today.
        assertPosted(false, 18);
        // Hour 12's slot is closed at 18:05 because it is not the job's own hour.
        assertPosted(false, 12);
        setClock(1, 18, 6);
        // On the next day, 18:06 is one minute past the window.
        assertPosted(false, 18);
        setClock(2, 18, 5);
        // Two days on, 18:05 is the last minute of the window, and the slot of that new day posts.
        assertPosted(true, 18);
    }

    private void assertPosted(boolean expected, int hour) {
        // Clears earlier posts so only a notification from this run can be found under the id.
        notifications.cancelAll();
        runService(new Intent(app, DailyNotificationService.class).putExtra("HOUR_OF_DAY", hour));
        assertEquals(expected, shadowOf(notifications).getNotification(1100) != null);
    }

    private void runService(Intent intent) {
        ServiceController<DailyNotificationService> controller = Robolectric.buildService(DailyNotificationService.class, intent);
        DailyNotificationService service = controller.create().startCommand(0, 1).get();
        // Waits until the service has stopped itself, so its work is over before the caller reads
        // the notification; destroy comes only after that.
        TestPlaces.waitFor(() -> shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    /** Moves the clock forward to the given local time, days after the test's first day. */
    private void setClock(int days, int hour, int minute) {
        Calendar at = (Calendar) today.clone();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // The seconds are fixed at 30, the middle of the minute that was set.
        at.set(Calendar.SECOND, 30);
        // The assert fails if the clock did not accept the new time, so within a test the calls go
        // forward in time: 18:00, 18:05, then 18:06 and 18:05 on later days.
        assertTrue(SystemClock.setCurrentTimeMillis(at.getTimeInMillis()));
    }
}
