/*
 * Checks the rules under the home screen with the same Robolectric setup, reusing HomeJobsTest's
 * static helpers and, through a private instance, its close. Helpers shape the device: fixAt sets
 * a last known GPS fix, offline removes the active network, and permissions and provider flags are
 * set on the shadows before or during a run. The screens are then driven through SettingsActivity
 * and MainActivity. Results are read back from AppPreferences, the SDK's address store, started
 * intents with their request codes, shown dialogs found by title and toasts. Static flags such as
 * AppRateHelper's exit confirmation and HomePresenter.rateHidden are set where a test needs them
 * and reset afterwards.
 */
package com.bridatro.weatherradarmaps.ui.home;

import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.format;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.settle;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.start;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.startHome;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.tab;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.text;
import static com.bridatro.weatherradarmaps.ui.home.HomeJobsTest.weatherOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.services.LocationService;
import com.bridatro.weatherradarmaps.ui.home.main.HomePresenter;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.DetailDialogs;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.bridatro.weatherradarmaps.ui.widget_guide.AppWidgetSettingActivity;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.common.PermissionUtils;
import com.jndwork.lib.AppRateHelper;
import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules under the home jobs: units and formats, zones, which place is shown, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Used only for close; the started list is static, so it also holds the activities these tests
     * started.
     */
    private final HomeJobsTest jobs = new HomeJobsTest();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        jobs.close();
    }

    /** A returning member goes straight on to the home screen, with the place and widget request. */
    @Test
    public void returningMemberGoesStraightOnWithTheRequest() {
        Address lyon = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // Already a member, so settings does not wait for choices.
        AppPreferences.getInstance().setMember(true);
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("ADDRESS_ID", lyon.getId()).putExtra("OPEN_WIDGET_SETTINGS", "4x2"));

        // Settings finishes at once and passes both extras on to home unchanged.
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lyon.getId().longValue(), next.getLongExtra("ADDRESS_ID", 0));
        assertEquals("4x2", next.getStringExtra("OPEN_WIDGET_SETTINGS"));
        MainActivity main = startHome(next);
        Intent opened;
        // Home can start other activities first; intents that name no component are skipped until
        // the first explicit one, which must be the widget settings screen.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (opened.getComponent() == null);
        assertEquals(AppWidgetSettingActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** °F follows the short country list, mph the long one; Done then shows the current-location place. */
    @Test
    public void unitsFollowTheCountryOfTheFixAndHomeShowsThatPlace() {
        // Permissions come first so settings can read the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A London fix gives mph but not °F.
        fixAt(51.51, -0.13);
        SettingsActivity london = start(SettingsActivity.class, new Intent());
        // Settings fills in the units only once it has placed the fix in a country, so the test
        // waits for it.
        settle(() -> "mph".equals(text(london.getWindow().getDecorView(), R.id.tv_wind_speed_format)));
        assertFalse(((ToggleButton) london.findViewById(R.id.tgTemperature_setting)).isChecked());

        // A New York fix gives both °F and mph.
        fixAt(40.71, -74.0);
        SettingsActivity newYork = start(SettingsActivity.class, new Intent());
        settle(() -> ((ToggleButton) newYork.findViewById(R.id.tgTemperature_setting)).isChecked());
        // Runs what settings posted before Done is pressed.
        ShadowLooper.idleMainLooper();
        newYork.findViewById(R.id.tv_done).performClick();
        assertTrue(AppPreferences.getInstance().isFahrenheitTemperature());
        // The wind unit is saved as "Mph".
        assertEquals("Mph", AppPreferences.getInstance().getWindSpeedUnit());
        MainActivity main = startHome(shadowOf(newYork).getNextStartedActivity());
        // Home shows the place found from the fix.
        assertEquals("New York", text(main.getWindow().getDecorView(), R.id.tvTitle));
    }

    /** Without an intent the first place is shown; offline, without weather, "no data" instead of the tabs. */
    @Test
    public void firstPlaceIsShownAndWithoutWeatherNoData() {
        // The first saved place, with no weather.
        Address empty = new Address();
        empty.setAddressName("Oslo");
        empty.setLatitude(59.91);
        empty.setLongitude(10.75);
        store().addAddress(empty);
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // Offline, so Oslo's weather cannot be fetched.
        offline();
        MainActivity main = startHome(new Intent());

        // With no ADDRESS_ID, the first saved place is shown even though it has no weather.
        assertEquals("Oslo", text(main.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
        // The current-conditions panel is hidden along with the data.
        assertEquals(View.GONE, tab(main, NowFragment.class).getView().findViewById(R.id.lnl_currently).getVisibility());
    }

    /** Offline, home offers the Wi-Fi settings (request 110), and a day's hours are not fetched. */
    @Test
    public void offlineHomeOffersWifiSettingsAndADayShowsNoHours() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        offline();
        MainActivity main = startHome(new Intent());

        // Starting offline shows this dialog; its positive action opens the Wi-Fi settings for a
        // result.
        MaterialDialog dialog = shown("No network connection");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        IntentForResult wifi = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.intent.getAction());
        assertEquals(110, wifi.requestCode);

        // Tapping a day while offline opens its page without fetching.
        HomeJobsTest.row(tab(main, NowFragment.class).getView(), R.id.rvDay, 1).findViewById(R.id.tv_day_of_week).performClick();
        settle(() -> HomeJobsTest.page(main) != null);
        // The toast replaces the fetch, the progress bar stays hidden and the list has no rows.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        View day = HomeJobsTest.page(main).getView();
        assertEquals(View.GONE, day.findViewById(R.id.material_progress_bar).getVisibility());
        assertEquals(0, ((RecyclerView) day.findViewById(R.id.rvHour)).getAdapter().getItemCount());
    }

    /** Home asks for the permission (1004); granted with GPS off, it offers the location settings (111); back with GPS on, it locates the device. */
    @Test
    public void permissionThenGpsLocateTheDevice() {
        // Current location is switched on before home starts, so home asks for the permission at
        // start.
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        MainActivity main = startHome(new Intent());
        assertEquals(PermissionUtils.REQUEST_LOCATION_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);

        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the permission result, so the locate path finds location off.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not deliver a permission result on its own, so a grant is delivered
        // here by hand.
        main.onRequestPermissionsResult(PermissionUtils.REQUEST_LOCATION_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant starts LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The "Location is off" dialog's positive action opens the location settings for a result.
        shown("Location is off").getActionButton(DialogAction.POSITIVE).performClick();
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(111, settings.requestCode);

        // GPS back on and a fix at Paris, both set before the settings result arrives.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fixAt(48.86, 2.35);
        // Returning from the location settings makes home locate the device again.
        shadowOf(main).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null);
        // Waits until the current place exists and also has weather.
        settle(() -> store().getCurrentAddress() != null && store().getCurrentAddress().getWeatherEntity() != null);
        assertEquals("Paris", store().getCurrentAddress().getAddressName());
    }

    /** Every saved place is fetched again as home starts, then each 15 minutes. */
    @Test
    public void everyPlaceIsRefreshedEveryFifteenMinutes() {
        Address lyon = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        startHome(new Intent());
        long lyonBefore = HomeJobsTest.weatherShown(lyon).getUpdated();
        long tokyoBefore = HomeJobsTest.weatherShown(tokyo).getUpdated();

        // Fifteen minutes of looper time reach the next refresh; settle then waits until both
        // stamps are later than before.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        settle(() -> weatherOf(lyon).getUpdated() > lyonBefore && weatherOf(tokyo).getUpdated() > tokyoBefore);
    }

    /** A closed home screen fetches no more places and leaves the next exit prompt's confirmation alone. */
    @Test
    public void aClosedHomeScreenStopsItsRefreshAndItsExitPolling() {
        Address lyon = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        MainActivity main = startHome(new Intent());
        long before = HomeJobsTest.weatherShown(lyon).getUpdated();
        // Back shows the exit prompt, and its negative button keeps home open.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Only home was started, so index 0 is its controller; taking it out keeps close from
        // tearing it down a second time.
        HomeJobsTest.started.remove(0).pause().stop().destroy();

        // Set only after home is gone, so nothing in this test that still ran could consume it.
        AppRateHelper.setExitConfirmed(true);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        // settle keeps running the looper and sleeping until one second of real time has passed,
        // giving background threads their time.
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > end);
        assertTrue(AppRateHelper.isExitConfirmed());
        // Reset so the static flag does not reach later tests.
        AppRateHelper.setExitConfirmed(false);
        // An unchanged stamp shows that the destroyed home fetched nothing.
        assertEquals(before, weatherOf(lyon).getUpdated());
    }

    /** A location failure that arrives after the home screen closed still hides the rate prompt. */
    @Test
    public void aLocationFailureAfterHomeClosedStillHidesTheRatePrompt() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        startHome(new Intent());
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        // Static flag reset, so only this run can set it.
        HomePresenter.rateHidden = false;
        // The lookup starts while home runs; home is destroyed right after, so the outcome arrives
        // after it closed.
        store().enableCurrentLocation();
        HomeJobsTest.started.remove(0).pause().stop().destroy();
        settle(() -> HomePresenter.rateHidden);
    }

    /** A failed fetch of the current location hides the rate prompt: back then shows the app's exit dialog; once its box is ticked, back closes at once. */
    @Test
    public void afterAFailedFetchBackShowsTheAppsExitDialog() {
        // Current location is on and no permission is granted here.
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        MainActivity main = startHome(new Intent());
        main.onBackPressed();

        MaterialDialog dialog = shown("Do you want to exit the app?");
        // Ticking the box and then confirming finishes home and keeps the choice.
        dialog.getCustomView().findViewById(R.id.cb_never_show_again).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(main::isFinishing);

        MainActivity again = startHome(new Intent());
        again.onBackPressed();
        // The next home finishes on back without showing the dialog.
        assertTrue(again.isFinishing());
    }

    /** Current location switched on while home runs: the locate button's progress closes once the place is found. */
    @Test
    public void locateAfterCurrentLocationIsSwitchedOnClosesItsProgress() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fixAt(48.86, 2.35);
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        MainActivity main = startHome(new Intent());
        // Location and the network provider are switched on only after home has started.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        // Current location is switched on while home runs.
        store().enableCurrentLocation();
        // Waits for the current place found from the Paris fix.
        settle(() -> "Paris".equals(store().getCurrentAddress().getAddressName()));

        main.findViewById(R.id.ivLocation).performClick();
        // The locate click shows a progress dialog, the latest one shown.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress closes once the device is located.
        settle(() -> !progress.isShowing());
    }

    /** The clock and the sun times read in the place's zone, in the 24-hour format chosen. */
    @Test
    public void clockAndSunTimesAreInThePlacesZone() {
        // 24-hour format is chosen before home starts.
        AppPreferences.getInstance().setFormatTime12h(false);
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        View now = tab(startHome(new Intent()), NowFragment.class).getView();
        WeatherEntity weather = HomeJobsTest.weatherShown(tokyo);

        long seconds = System.currentTimeMillis() / 1000L;
        String clock = text(now, R.id.tvHour);
        // The clock can roll over between drawing and this read, for example drawn at 09:59:59 and
        // read at 10:00:00, so the previous minute is also accepted.
        assertTrue(clock, clock.equals(format("HH:mm", seconds, weather.getTimezone()))
                || clock.equals(format("HH:mm", seconds - 60, weather.getTimezone())));
        // Day 0's sunrise in Tokyo's zone.
        assertEquals(format("HH:mm", weather.getDaily().getData().get(0).getSunriseTime(), weather.getTimezone()),
                text(now, R.id.tvSunrise));
    }

    /** The current-conditions dialog shows the chance of rain; an hour's dialog after a day's shows the hour's temperature. */
    @Test
    public void detailDialogsShowTheRainChanceAndAnHoursTemperature() {
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        MainActivity main = startHome(new Intent());
        WeatherEntity weather = HomeJobsTest.weatherShown(tokyo);
        // Tapping the panel opens the current-conditions dialog.
        tab(main, NowFragment.class).getView().findViewById(R.id.ll_detail_currently).performClick();
        Currently now = weather.getCurrently();
        // The expected text is the precipitation type in brackets followed by the formatted
        // probability.
        assertEquals("(" + WeatherUtils.getPrecipTypeText(main, now.getPrecipType()) + ")" + WeatherUtils.formatPrecipProbability(now.getPrecipProbability()),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_rain_probability));

        DetailDialogs dialogs = new DetailDialogs();
        // A fresh DetailDialogs shows a day's dialog first, then an hour's dialog from the same
        // instance.
        dialogs.showItemDetailDialog(main, weather.getDaily().getData().get(0), null, weather.getTimezone(), 0);
        dialogs.showItemDetailDialog(main, null, weather.getHourly().getData().get(0), weather.getTimezone(), 0);
        // The hour's dialog shows its temperature row.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvTemperature).getVisibility());
    }

    /** Stored values are mph, hPa and in/h; the screens convert them to the units chosen. */
    @Test
    public void unitsConvertFromTheStoredValues() {
        AppPreferences prefs = AppPreferences.getInstance();
        String[] speeds = {"10 mph", "16 km/h", "4 m/s", "9 kn", "15 ft/s"};
        for (int i = 0; i < speeds.length; i++) {
            // WindSpeed's order must match the array: 10 mph gives 10 mph, 16.09 km/h, 4.47 m/s,
            // 8.69 kn and 14.67 ft/s, rounded as listed.
            prefs.setWindSpeedUnit(WindSpeed.values()[i].toString());
            assertEquals(speeds[i], WeatherUtils.formatWindSpeed(app, 10));
        }
        prefs.setPressureUnit(Pressure.inHg.toString());
        // 1013 hPa * 0.02953 = 29.91 inHg.
        assertEquals("29.91 inHg", WeatherUtils.formatPressure(app, 1013));
        // 0.1 in/h * 25.4 = 2.54 mm, printed with at most two decimals.
        assertEquals("2.54 mm", WeatherUtils.formatPrecipIntensity(app, 0.1, new java.text.DecimalFormat("#0.##")));
    }

    private void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Switching GPS on makes the fix readable through that provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void offline() {
        // No active network, so the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MaterialDialog shown(String title) {
        // Searches every shown dialog, since the latest one may not be the one with this title.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()
                    && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                return (MaterialDialog) dialog;
            }
        }
        // Fails when no showing dialog has the title.
        throw new AssertionError("no dialog " + title);
    }

    private static AddressManager store() {
        return WeatherSdk.getInstance().getAddressManager();
    }
}
