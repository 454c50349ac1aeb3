/*
 * Checks the widget refresh path: a widget drawn without weather enqueues work for WidgetService,
 * and running that work fetches the weather and redraws the widget. The scheduler shadow keeps
 * each enqueued work intent in a static list. The tests read that list by index and hand each
 * intent to runWork, which runs it the way JobIntentService would. Setup clears JobIntentService's
 * static enqueuer cache and the list, then adds one place with no weather. Teardown clears that
 * place's failed-refresh entry.
 */
package com.bridatro.weatherradarmaps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x2;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetServiceTest.WorkKeepingJobScheduler.class)
public class WidgetServiceTest {

    /** Robolectric's job scheduler drops the work given to enqueue; this one keeps it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared across tests; placeWithoutWeather clears it before each one.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Only items of job 11 are kept, so work for other job ids cannot shift the indexes
            // the tests read.
            if (job.getId() == 11) {
                work.add(item.getIntent());
            }
            // The superclass still records the job as the stock shadow does.
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the widget manager; creating a widget through it runs the provider's update, which
     * draws the view read below.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private Address place;

    @Before
    public void placeWithoutWeather() throws Exception {
        // JobIntentService keeps the job scheduler of the first test that used it; this test's own is wanted.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Clearing the map forces the next enqueue to build a fresh enqueuer against the current
        // scheduler and its shadow.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The list is static, so items from an earlier test are dropped here.
        WorkKeepingJobScheduler.work.clear();
        // The place gets no weather entity, so a new widget shows "--" and must ask the service
        // for weather.
        place = new Address();
        place.setAddressName("Hue");
        place.setLatitude(16.46);
        place.setLongitude(107.59);
        WeatherSdk.getInstance().getAddressManager().addAddress(place);
    }

    /**
     * Runs even when the test fails, so the next test never inherits this place's entry.
     */
    @After
    public void forgetFailedRefresh() {
        // The failed refreshes are kept in a static map, which outlives the test.
        WidgetUpdater.onRefreshSucceeded(place.getId());
    }

    /** A widget without weather asks WidgetService for it, which fetches it and redraws the widget. */
    @Test
    public void widgetWithoutWeatherIsRefreshedByTheService() throws Exception {
        // Creating the widget draws it once and enqueues exactly one work item, checked three
        // lines down.
        int id = widgets.createWidget(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
        View view = widgets.getViewFor(id);
        assertEquals("--", ((TextView) view.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        assertEquals(1, WorkKeepingJobScheduler.work.size());

        // Running the first item stores weather and redraws, so the temperature becomes a whole
        // number, possibly negative, and the spinner is hidden.
        runWork(WorkKeepingJobScheduler.work.get(0));
        view = widgets.getViewFor(id);
        assertTrue(((TextView) view.findViewById(R.id.tv_temp)).getText().toString().matches("-?\\d+"));
        assertEquals(View.GONE, view.findViewById(R.id.iv_refresh_widget_animation).getVisibility());

        // The refresh button asks again (its spinner is a partial update, which Robolectric drops).
        view.findViewById(R.id.iv_refresh_widget).performClick();
        // The click's broadcast reaches the provider only when the main looper runs, so the second
        // work item exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, WorkKeepingJobScheduler.work.size());
        // The second item carries the place id as ADDRESS_ID; 0 is the value read back if the
        // extra is absent.
        assertEquals(place.getId().longValue(), WorkKeepingJobScheduler.work.get(1).getLongExtra("ADDRESS_ID", 0));
        // Weather fetched less than 30 minutes ago is not fetched again.
        long fetched = WeatherSdk.getInstance().getAddressManager().getWeather(place.getId()).getUpdated();
        runWork(WorkKeepingJobScheduler.work.get(1));
        assertEquals(fetched, WeatherSdk.getInstance().getAddressManager().getWeather(place.getId()).getUpdated());
        // Even when the fetch is skipped, the redraw still hides the spinner.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_refresh_widget_animation).getVisibility());
    }

    /** With the screen off nothing is fetched, and the redraw does not ask for the refresh again at once. */
    @Test
    public void screenOffRefreshIsNotAskedAgainAtOnce() throws Exception {
        // The screen is turned off before the widget is created, so the first work item already
        // runs with it off.
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
        int id = widgets.createWidget(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
        runWork(WorkKeepingJobScheduler.work.get(0));
        // Still one item: the redraw after the skipped fetch did not enqueue another.
        assertEquals(1, WorkKeepingJobScheduler.work.size());
        assertEquals("--", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_temp)).getText().toString());
        // No weather was stored for the place.
        assertNull(WeatherSdk.getInstance().getAddressManager().getWeather(place.getId()));
    }

    // Does what JobIntentService does with a work item: onHandleWork on a worker thread, while the
    // main thread runs; the service is destroyed once it returns.
    private static void runWork(Intent work) throws InterruptedException {
        // Built and created but never started; onHandleWork is called directly, as
        // JobIntentService would call it.
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class).create();
        Thread worker = new Thread(() -> service.get().onHandleWork(work));
        worker.start();
        // The loop gets 60 seconds of real time before the assert below reports the work as still
        // running.
        long end = System.currentTimeMillis() + 60_000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            // Each step advances the main looper by 100 ms so anything the worker posts to the
            // main thread runs while it waits, then gives the worker 10 ms to finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            worker.join(10);
        }
        assertFalse("work still running", worker.isAlive());
        service.destroy();
        // Runs whatever destroy left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
