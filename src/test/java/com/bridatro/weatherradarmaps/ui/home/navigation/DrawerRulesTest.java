/*
 * Checks the home screen's drawer under Robolectric: the collapsing place list, picking a place
 * through the locations manager, the notification, lock-screen and news toggles with their confirm
 * dialogs, the language and units dialogs, the more-apps link and the auto-start row. A
 * DrawerJobsTest instance runs its own setUp and closeScreens around every test. Its statically
 * imported helpers open home, click, read text, idle and find the latest dialog. Each test seeds
 * preferences or shadowed system services, opens home, drives views, then asserts on
 * AppPreferences, the job queues or the views. Where a setting must be read again, a fresh home is
 * opened.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation;

import static com.bridatro.weatherradarmaps.ui.home.navigation.DrawerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.network.MoreAppHelper;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.dialog.RadioSelectAdapter;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.common.PreferenceHelper;
import com.evernote.android.job.JobManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The rules and branches the drawer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {
    /**
     * The Robolectric application, used for string resources and for shadowing system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared singleton that tests seed before opening home and read back after each tap.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();
    /**
     * Used only for the job tests' per-test setup and teardown; their static helpers are imported
     * above.
     */
    private final DrawerJobsTest screens = new DrawerJobsTest();

    /**
     * Starts these tests from the same state as the job tests, before any home screen opens.
     */
    @Before
    public void setUp() {
        screens.setUp();
    }

    /**
     * Closes the screens the helpers opened so no activity carries over into the next test.
     */
    @After
    public void closeScreens() {
        screens.closeScreens();
    }

    /** Past three places the list shows three and a More row; More expands, Less collapses. */
    @Test
    public void moreThanThreePlacesCollapseToThree() {
        // Four places is one more than the collapsed list shows: only three rows are bound and the
        // More row appears.
        for (String name : new String[]{"Paris", "Berlin", "Rome", "Oslo"}) {
            TestPlaces.addWithWeather(name, 45, 10);
        }
        MainActivity home = openHome();
        RecyclerView places = home.findViewById(R.id.rv_address);
        assertEquals(3, places.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnl_more).getVisibility());
        // More toggles the list: the first tap binds all 4 rows and relabels the row Less, and the
        // second tap returns to 3 rows and More.
        click(home, R.id.lnl_more);
        assertEquals(4, places.getChildCount());
        assertEquals(app.getString(R.string.txt_less), text(home, R.id.tv_more));
        click(home, R.id.lnl_more);
        assertEquals(3, places.getChildCount());
        assertEquals(app.getString(R.string.txt_more), text(home, R.id.tv_more));
    }

    /** The place tapped in the locations manager (opened from the drawer) is shown on the home screen. */
    @Test
    public void placeFromTheLocationsManagerIsShown() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        Address rome = TestPlaces.addWithWeather("Rome", 41.9, 12.5);
        MainActivity home = openHome();
        // Starts the locations manager for a result; the started intent is kept so the result can
        // be matched to it.
        click(home, R.id.lnl_location);
        Intent manager = nextStarted(home);
        // The result carries Rome's id with ON_CLICK_ADDRESS true, the pair the manager returns
        // for a tapped row, so home switches its title to Rome.
        shadowOf(home).receiveResult(manager, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_ID", rome.getId()).putExtra("ON_CLICK_ADDRESS", true));
        idle();
        assertEquals("Rome", text(home, R.id.tvTitle));
    }

    /** Deleting the only place, the one shown, leaves home with no data; an address event with no drawer attached is ignored. */
    @Test
    public void deletingTheOnlyPlaceLeavesHomeWithNoData() {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        MainActivity home = openHome();
        // Deleted through the SDK rather than the UI, so home learns of it only by handling the
        // address event; idle lets that run.
        WeatherSdk.getInstance().getAddressManager().deleteAddress(paris);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_data).getVisibility());

        // A fresh presenter has no drawer attached; the test passes as long as handling the event
        // throws nothing.
        new HomeNavigationPresenter().onMessageEvent(new AddressEvent(AddressEventType.ADDRESS_LIST_CHANGED));
    }

    /** Units tapped just before the screen stops: the dialog is not shown, and nothing fails. */
    @Test
    public void unitsTappedJustBeforeTheScreenStopsShowNoDialog() {
        MainActivity home = openHome();
        // performClick is called directly with no idle, so whatever the click posts is still
        // queued when the screen pauses and stops.
        home.findViewById(R.id.lnl_unit_settings).performClick();
        // Taken out of the shared list so this test alone drives the lifecycle, including the
        // final destroy.
        ActivityController<MainActivity> controller = opened.remove(0);
        controller.pause().stop();
        idle();
        // Once the queued work has run against a stopped screen, no fragment tagged dialog has
        // been added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
        controller.destroy();
    }

    /**
     * Notification toggles: they show the stored setting, can be changed only while the system lets the app
     * notify, and the 15-minute status-bar job is left to the daily jobs while those are on.
     */
    @Test
    public void notificationToggleRules() {
        // Daily notifications are on before opening, so the ongoing toggle starts enabled and its
        // 15-minute job is left to the daily jobs.
        prefs.setDailyNotification(true);
        MainActivity allowed = openHome();
        ToggleButton daily = allowed.findViewById(R.id.tg_daily_notification);
        assertTrue(daily.isChecked() && daily.isEnabled() && allowed.findViewById(R.id.tg_notifi_ongoing).isEnabled());
        click(allowed, R.id.tg_notifi_ongoing);
        assertTrue(prefs.isOnGoingNotification());
        // The ongoing preference is set, yet no request exists under the ongoing tag because the
        // daily jobs are on.
        assertTrue(JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").isEmpty());

        // App notifications are switched off in the shadow, and a second home is opened to read
        // the new state.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity blocked = openHome();
        assertFalse(blocked.findViewById(R.id.tg_daily_notification).isEnabled());
        assertFalse(blocked.findViewById(R.id.tg_notifi_ongoing).isEnabled());
        // The lock-screen toggle does not follow the notification setting and stays enabled.
        assertTrue(blocked.findViewById(R.id.tg_lock_screen).isEnabled());
    }

    /** Without the overlay permission the lock screen asks for it; it turns on only once granted. */
    @Test
    public void lockScreenWaitsForTheOverlayPermission() {
        MainActivity home = openHome();
        // The dialog shown on opening is dismissed first.
        latestDialog().dismiss();
        ToggleButton lock = home.findViewById(R.id.tg_lock_screen);
        // With no overlay permission, the tap starts a permission request instead of turning the
        // feature on, and the preference stays off meanwhile.
        click(home, R.id.tg_lock_screen);
        Intent ask = nextStarted(home);
        assertFalse(prefs.isLockScreenEnabled());
        // Cancelled while the permission is still missing: the toggle is unchecked and the
        // preference is off.
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(lock.isChecked());
        assertFalse(prefs.isLockScreenEnabled());

        click(home, R.id.tg_lock_screen);
        // Permission is granted before the result arrives and the code is RESULT_CANCELED again,
        // so the outcome follows the permission check, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        // Cleared so that the next started service is the one this result starts.
        shadowOf(app).clearStartedServices();
        shadowOf(home).receiveResult(nextStarted(home), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(lock.isChecked());
        assertTrue(prefs.isLockScreenEnabled());
        assertEquals(RegisterLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Keep in the turn-off dialogs leaves lock screen and news on; while the exit prompt shows, news goes off unasked. */
    @Test
    public void turnOffDialogsKeepOrSkip() {
        // The permission is granted and the lock screen is already on, so tapping the toggle asks
        // to turn it off instead of asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.setLockScreenEnabled(true);
        MainActivity home = openHome();
        click(home, R.id.tg_lock_screen);
        // Here NEGATIVE keeps the lock screen; in the news dialog below, POSITIVE is the answer
        // that keeps it. Both leave the toggle checked.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(prefs.isLockScreenEnabled());
        assertTrue(((ToggleButton) home.findViewById(R.id.tg_lock_screen)).isChecked());
        click(home, R.id.tg_daily_weather_news);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(WeatherNewsHelper.isDailyNewsEnabled(app));
        assertTrue(((ToggleButton) home.findViewById(R.id.tg_daily_weather_news)).isChecked());

        // While the exit prompt is marked showing, the news toggle turns off at once with no
        // dialog, and the prompt is closed.
        home.getExitPrompt().setShowing(true);
        click(home, R.id.tg_daily_weather_news);
        assertFalse(WeatherNewsHelper.isDailyNewsEnabled(app));
        assertFalse(home.getExitPrompt().isShowing());
    }

    /** The list: Auto, English, the SIM country's language (a country key too), the stored one marked; Auto is the device's. */
    @Test
    public void languageListAndAuto() {
        // With stored language de and SIM country br, the list should read Auto, English, then the
        // br language, with Deutsch marked as stored.
        LocaleHelper.setLanguage(app, "de");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("br");
        MainActivity home = openHome();
        latestDialog().dismiss();
        RecyclerView languages = openLanguages(home);
        List<String> shown = new ArrayList<>();
        // Only the first three bound rows are read; the stored Deutsch entry is found through the
        // adapter's selection instead.
        for (int i = 0; i < 3; i++) shown.add(text(languages.getChildAt(i), R.id.tv_text));
        assertEquals(List.of("Auto", "English", "Português (Brasil)"), shown);
        RadioSelectAdapter adapter = (RadioSelectAdapter) languages.getAdapter();
        assertEquals("Deutsch", adapter.getItems().get(adapter.getSelectedPosition()));
        // Row 2 is Portuguese (Brazil); confirming stores the code with its country part, pt-BR.
        languages.getChildAt(2).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestPlaces.waitFor(() -> true);
        assertEquals("pt-BR", LocaleHelper.getLanguage(app));

        languages = openLanguages(home);
        // Row 0 is Auto, which resolves to the device language; Robolectric's default locale is
        // English, so en is stored.
        languages.getChildAt(0).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestPlaces.waitFor(() -> true);
        assertEquals("en", LocaleHelper.getLanguage(app));
    }

    /** Units Done restarts the status-bar notification only for a temperature or time-format change. */
    @Test
    public void unitsRestartTheStatusBarNotificationOnlyWhenItShowsTheChange() {
        // The status-bar notification is on, so a unit change may restart it.
        prefs.setOnGoingNotification(true);
        MainActivity home = openHome();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Cleared after opening so that only jobs scheduled from the units dialog are seen.
        scheduler.cancelAll();
        View units = openUnits(home);
        units.findViewById(R.id.rl_pressure_format).performClick();
        idle();
        // Row 1 of the pressure picker, which the assertion below shows is inHg.
        latestDialog().getRecyclerView().getChildAt(1).performClick();
        units.findViewById(R.id.btn_done).performClick();
        idle();
        assertEquals("inHg", prefs.getPressureUnit());
        // A pressure change leaves job 12 unscheduled, since the status-bar notification does not
        // show pressure.
        assertNull(shadowOf(scheduler).getPendingJob(12));

        units = openUnits(home);
        // Time format is shown in the status bar, so Done schedules job 12 again.
        units.findViewById(R.id.tg_time_format).performClick();
        units.findViewById(R.id.btn_done).performClick();
        idle();
        assertNotNull(shadowOf(scheduler).getPendingJob(12));
    }

    /** More apps: a failed request or a page without a link gives the developer page; a link is used and saved. */
    @Test
    public void moreAppsLinkOrFallback() {
        List<String> links = new ArrayList<>();
        // The callback records each link handed out; the helper is driven directly through
        // onResult, with no network involved.
        MoreAppHelper helper = new MoreAppHelper(app, links::add);
        // A failure and then a body with no moreapp key both give the same fallback value. Only
        // the third call passes its link on and stores it under MORE_APPS_INFO.
        helper.onResult(false, "NoConnectionError");
        helper.onResult(true, "<html>store page</html>");
        helper.onResult(true, "{\"moreapp\":\"developer?id=Other+Studio\"}");
        assertEquals(List.of("", "", "developer?id=Other+Studio"), links);
        assertEquals("developer?id=Other+Studio", PreferenceHelper.getString(app, "MORE_APPS_INFO", ""));
    }

    /** The auto-start row stays hidden with no background feature on, or on a maker without such a screen. */
    @Test
    public void autoStartRowOnlyWhenNeeded() {
        // The maker has an auto-start screen, but no background feature is on yet, so the row is
        // hidden.
        onXiaomi(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        assertEquals(View.GONE, openHome().findViewById(R.id.rl_auto_start_manager).getVisibility());
        prefs.setDailyNotification(true);
        // Daily notifications are now on, but the reported maker has no such screen, so the row is
        // still hidden.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Google");
        assertEquals(View.GONE, openHome().findViewById(R.id.rl_auto_start_manager).getVisibility());
    }
}
