/*
 * Drives the home screen under Robolectric and checks what each drawer row and toggle does: which
 * setting it stores, which job, service or activity it starts, and what the screens then show.
 * Each test seeds state (places through TestPlaces, device shadows, preferences), opens
 * MainActivity through open or openHome, clicks views by id and lets the main looper run through
 * idle before asserting. The static helpers are package-visible and shared. Every controller they
 * build is recorded in opened so closeScreens can tear it down. setUp and closeScreens reset
 * static state around each test, because that state outlives a single test.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.OnGoingNotificationService;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationsActivity;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.ui.widget_guide.AppWidgetsGuideActivity;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.helpers.StoreHelper;
import com.evernote.android.job.JobManager;
import butterknife.internal.DebouncingOnClickListener;
import com.jndwork.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The drawer's jobs on the running home screen: places, toggles, units, language, auto-start, store rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * Every controller that open builds, in order. closeScreens walks it to pause, stop and
     * destroy each one, then empties it. It is static so the static helpers can add to it.
     */
    static final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read back after clicks to check the setting a toggle stored.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();
    private MainActivity home;

    /** Forgets what earlier tests left in statics: DialogHelper's dialog, JobIntentService's scheduler, ButterKnife's click block, jobs. */
    @Before
    public void setUp() {
        // Drops job requests scheduled by an earlier test, so the tag counts asserted below start
        // from zero.
        JobManager.instance().cancelAll();
        // A debounced click sets this flag to false until a posted reset runs. Forcing it to true
        // lets this test's first click land even if the last test's reset never ran.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Clears the dialog the helper keeps, so none from a previous test stays registered.
        ReflectionHelpers.setStaticField(DialogHelper.class, "currentDialog", null);
        // JobIntentService caches one work enqueuer per component. Emptying the cache makes the
        // next enqueue build a fresh one against this test's application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** Destroys the screens, so their presenters leave EventBus before the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : opened) {
            // Steps through the lifecycle in the order Android would, so each screen reaches
            // onDestroy.
            controller.pause().stop().destroy();
        }
        opened.clear();
        // Resets the static store path, so a value set during a test does not carry into the next.
        StoreHelper.storePath = "";
    }

    /** The places with their weather; a tap shows one on the home screen, Home the first. */
    @Test
    public void tappedPlaceIsShownOnHome() {
        // Paris is added first, so it is the first place and the one the home screen opens on.
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        TestPlaces.addWithWeather("Berlin", 52.52, 13.40);
        home = openHome();
        assertEquals("Paris", text(home, R.id.tvTitle));
        RecyclerView places = home.findViewById(R.id.rv_address);
        assertEquals(2, places.getChildCount());
        // The stored temperature is Fahrenheit, and the drawer row shows it rounded in Celsius.
        // For example, 68 becomes (68 − 32) × 5 / 9 = 20, shown as "20°C".
        assertEquals(Math.round((paris.getWeatherEntity().getCurrently().getTemperature() - 32) * 5 / 9) + "°C",
                text(places.getChildAt(0), R.id.tv_temperature_nav));
        assertEquals("Berlin", text(places.getChildAt(1), R.id.tv_address_name));

        // Rows keep insertion order, so child 1 is Berlin. Clicking it makes Berlin the shown
        // place.
        places.getChildAt(1).performClick();
        idle();
        assertEquals("Berlin", text(home, R.id.tvTitle));
        // The Home row returns to the first place, Paris.
        click(home, R.id.lnl_home);
        assertEquals("Paris", text(home, R.id.tvTitle));
    }

    /** The status-bar and daily toggles store their setting and start, schedule or cancel their work. */
    @Test
    public void notificationTogglesStoreAndScheduleTheirWork() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        home = openHome();
        // click runs idle, so work the drawer delays has run before the setting and the scheduler
        // are checked.
        click(home, R.id.tg_notifi_ongoing);
        assertTrue(prefs.isOnGoingNotification());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The service is enqueued through JobScheduler under this fixed job id, and the pending
        // job must name that service.
        assertEquals(OnGoingNotificationService.class.getName(), shadowOf(scheduler).getPendingJob(12).getService().getClassName());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").size());
        click(home, R.id.tg_daily_notification);
        assertTrue(prefs.isDailyNotification());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_3").size());

        // Turning both toggles off again must clear both settings and remove both job requests.
        click(home, R.id.tg_daily_notification);
        click(home, R.id.tg_notifi_ongoing);
        assertFalse(prefs.isDailyNotification());
        assertFalse(prefs.isOnGoingNotification());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("DailyNotificationJob_3").isEmpty());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").isEmpty());
    }

    /** The lock-screen toggle stores the setting and starts its service; off, after a confirm, stops it. */
    @Test
    public void lockScreenToggleStartsAndStopsItsService() {
        ShadowSettings.setCanDrawOverlays(true);
        home = openHome();
        // Drops services started while the screen opened, so the next started service is the one
        // the toggle starts.
        shadowOf(app).clearStartedServices();
        click(home, R.id.tg_lock_screen);
        assertTrue(prefs.isLockScreenEnabled());
        assertEquals(RegisterLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turning the toggle off shows a confirm dialog. The setting is checked and the service
        // stop is expected only after its positive button.
        click(home, R.id.tg_lock_screen);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(prefs.isLockScreenEnabled());
        assertEquals(RegisterLockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Dark background off clears the dark layers; news off after a confirm, on asks for the overlay permission. */
    @Test
    public void darkBackgroundAndNewsToggles() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        home = openHome();
        // latestDialog asserts that a dialog is already showing once the screen opens. It is
        // dismissed before the drawer is used.
        latestDialog().dismiss();
        // Kept so the row's dark layer can be checked after the toggle.
        View placeRow = ((RecyclerView) home.findViewById(R.id.rv_address)).getChildAt(0);
        assertEquals(View.VISIBLE, placeRow.findViewById(R.id.iv_dark_background).getVisibility());
        click(home, R.id.tg_dark_background);
        assertFalse(prefs.isDarkBackgroundEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.iv_dark_background).getVisibility());
        // Both the home screen's dark layer and the place row's dark layer must be gone.
        assertEquals(View.GONE, placeRow.findViewById(R.id.iv_dark_background).getVisibility());

        click(home, R.id.tg_daily_weather_news);
        // Turning news off asks first. Here the negative button is the one that leaves it off, as
        // the asserts after it show.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(WeatherNewsHelper.isDailyNewsEnabled(app));
        assertFalse(((ToggleButton) home.findViewById(R.id.tg_daily_weather_news)).isChecked());
        // Turning news on stores it at once. The positive button of the dialog that follows leads
        // to the system overlay-permission screen.
        click(home, R.id.tg_daily_weather_news);
        assertTrue(WeatherNewsHelper.isDailyNewsEnabled(app));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(home).getAction());
    }

    /** °F and mph chosen in the units dialog are stored, and the Now tab shows them. */
    @Test
    public void unitsChosenShowOnTheNowTab() {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        home = openHome();
        // The returned view belongs to the units dialog fragment. Clicks on it change the dialog's
        // choices.
        View units = openUnits(home);
        units.findViewById(R.id.tg_temperature).performClick();
        // Distance format opens a list dialog whose first row is mph.
        units.findViewById(R.id.rl_distance_format).performClick();
        idle();
        latestDialog().getRecyclerView().getChildAt(0).performClick();
        idle();
        assertEquals("mph", text(units, R.id.tv_distance_format));
        // Done is pressed before the stored settings and the Now tab are read.
        units.findViewById(R.id.btn_done).performClick();
        idle();

        assertTrue(prefs.isFahrenheitTemperature());
        // The stored wind unit is spelled "Mph", while the dialog and the Now tab show "mph".
        assertEquals("Mph", prefs.getWindSpeedUnit());
        View now = nowTab(home).getView();
        assertEquals("F", text(now, R.id.tvTypeTemperature));
        // With °F chosen, the Now tab shows the stored value only rounded, with no conversion. For
        // example, 68.4 shows as "68".
        assertEquals(String.valueOf(Math.round(paris.getWeatherEntity().getCurrently().getTemperature())), text(now, R.id.tvTemperature));
        assertTrue(text(now, R.id.tv_wind_speed).endsWith(" mph"));
    }

    /** The language picked is stored, the restart is announced, and the restarted app speaks it. */
    @Test
    public void pickedLanguageIsStoredAndTheRestartedAppUsesIt() {
        // The SIM country is set before the screen opens. The picker's third row is then expected
        // to read Deutsch.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        home = openHome();
        latestDialog().dismiss();
        RecyclerView languages = openLanguages(home);
        assertEquals("Deutsch", text(languages.getChildAt(2), R.id.tv_text));
        languages.getChildAt(2).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Lets pending work finish before the stored language and the restart message are read.
        TestPlaces.waitFor(() -> true);

        assertEquals("de", LocaleHelper.getLanguage(app));
        assertEquals(app.getString(R.string.msg_restart_to_change_config), latestDialog().getContentView().getText().toString());
        // The restart itself (an alarm, then System.exit 3 s later) is left out; the relaunched screen:
        MainActivity restarted = open();
        // The tab title and the widgets row read in German, so the stored language is applied when
        // the activity is created.
        assertEquals("Jetzt", ((TabLayout) restarted.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());
        assertEquals("App-Widgets", text(restarted, R.id.lnl_weather_widgets));
    }

    /** On a maker with an auto-start screen the row asks once and opens it; then the Now tab warns instead. */
    @Test
    public void autoStartRowOpensTheMakersScreenThenTheNowTabWarns() {
        // Registered by onXiaomi, so the app finds the maker's auto-start screen installed.
        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        onXiaomi(miui);
        // Daily notification is already on when the screen opens, alongside a place.
        prefs.setDailyNotification(true);
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        home = openHome();
        View row = home.findViewById(R.id.rl_auto_start_manager);
        assertEquals(View.VISIBLE, row.getVisibility());

        click(home, R.id.ll_auto_start_manager);
        // The row asks first. The positive button opens the registered auto-start screen.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(miui, nextStarted(home).getComponent());
        // After that screen opens the row stays hidden, even after a later toggle click, and the
        // warning shows on the Now tab instead.
        assertEquals(View.GONE, row.getVisibility());
        click(home, R.id.tg_notifi_ongoing);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, nowTab(home).getView().findViewById(R.id.iv_warning_auto_start_manager).getVisibility());
    }

    /** The other rows start what they name (more apps asks for its link, which can't be had here: the developer page). */
    @Test
    public void rowsStartTheirIntents() throws Exception {
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = facebook.activityInfo.name = "com.facebook.katana";
        // The share row's inner send intent is tied to a package found for plain-text sends. This
        // registers one so that package is set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        home = openHome();

        click(home, R.id.lnl_share);
        // Share starts a chooser, and the send intent itself is its EXTRA_INTENT.
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(home, R.id.lnl_rate);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        click(home, R.id.lnl_get_full_version);
        // Full version opens the same store page as rate.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        // Without a store app, a browser opens the web page of the same app.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, starting an intent that resolves to nothing throws. So the
        // market link fails, and the https page goes to the registered browser.
        shadowOf(app).checkActivities(true);
        click(home, R.id.lnl_get_full_version);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        // Turned off again so the later rows start without a registered target.
        shadowOf(app).checkActivities(false);
        click(home, R.id.lnl_more_app);
        assertEquals("market://developer?id=Example+Studio", nextStarted(home).getDataString());
        click(home, R.id.lnl_report_problem);
        // Report problem also goes through a chooser, and the mail intent inside carries the
        // address list.
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(home, R.id.lnl_weather_widgets);
        assertEquals(AppWidgetsGuideActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.lnl_location);
        assertEquals(ManagerLocationsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    static MainActivity openHome() {
        // Idle runs after open, so drawer work delayed past creation has happened before a test
        // reads views.
        MainActivity home = open();
        idle();
        return home;
    }

    static MainActivity open() {
        // setup runs create, start, post-create, resume and visible. The controller is kept so
        // closeScreens can destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity the home screen starts, past its location-permission request. */
    static Intent nextStarted(MainActivity home) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        TestPlaces.waitFor(() -> {
            // Drains started activities until a kept one is found or none are left. waitFor
            // repeats the check while none has appeared.
            for (Intent intent; next[0] == null && (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
                // Any permission request is passed over, wherever it falls in the queue.
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps the Units row; returns the units dialog's view. */
    static View openUnits(MainActivity home) {
        click(home, R.id.lnl_unit_settings);
        // The units dialog is looked up by the fragment tag "dialog". If it never showed, the
        // lookup yields null and getView throws.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    /** Taps the Language row; returns the picker's list once it shows. */
    static RecyclerView openLanguages(MainActivity home) {
        click(home, R.id.lnl_languages_settings);
        // Waits until the latest dialog is showing and has its list, since the picker appears
        // after the click.
        TestPlaces.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && latestDialog().getRecyclerView() != null);
        return latestDialog().getRecyclerView();
    }

    /** A Xiaomi device with its auto-start screen installed. */
    static void onXiaomi(ComponentName autoStartScreen) {
        // Must be set before openHome, because the auto-start row's visibility is asserted right
        // after opening.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStartScreen);
    }

    static void click(MainActivity home, int id) {
        // Clicks, then runs idle, so delayed reactions have happened before the caller asserts.
        home.findViewById(id).performClick();
        idle();
    }

    static NowFragment nowTab(MainActivity home) {
        // Searches only the activity's own fragment manager, and stops at the first Now tab found.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NowFragment) return (NowFragment) fragment;
        }
        throw new AssertionError("no Now tab");
    }

    static MaterialDialog latestDialog() {
        // The latest dialog shown anywhere in the app. The assert fails if it was dismissed, and
        // the cast fails if it is not a MaterialDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    static String text(Object root, int id) {
        // root is either a View or the activity, and anything else fails the cast.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((MainActivity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Runs what the main looper has due within a second (the drawer's 300-600 ms delays). */
    static void idle() {
        // waitFor with an always-true condition runs first. Then the main looper runs tasks due
        // within the next second.
        TestPlaces.waitFor(() -> true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
