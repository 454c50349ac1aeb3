/*
 * Drives the home screen under Robolectric, from settings through MainActivity, its tabs and the
 * day-by-hour page, and holds the helpers that HomeRulesTest imports. Every activity launched
 * through start goes into the static started list, and close tears them all down after each test.
 * The SDK works on its own threads, so settle alternates main-looper time with short real sleeps
 * until a condition holds; row, startHome and weatherShown are built on it. Expected values come
 * from the stored weather read back through weatherOf: SDK times in seconds are formatted in the
 * place's zone, and stored Fahrenheit is turned into Celsius by celsius.
 */
package com.bridatro.weatherradarmaps.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.home.hourly.HourlyByTimeFragment;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.home.tabdaily.DailyFragment;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.HourlyFragment;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.bridatro.weatherradarmaps.utils.FragmentNavigator;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs from the launcher to the home screen, its tabs, one day by the hour and back at the root. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Static, so HomeRulesTest, which closes through its own instance of this class, tears down
     * the activities it started as well.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            // Each activity goes through pause, stop and destroy in that order, so its teardown
            // callbacks run before the next test.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** First run, the user picks °F and m/s; Done saves them and the home screen shows the place in them. */
    @Test
    public void firstRunDoneOpensHomeInTheChosenUnits() {
        Address place = TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        // One click on the toggle switches the temperature to °F.
        settings.findViewById(R.id.tgTemperature_setting).performClick();
        settings.findViewById(R.id.rl_wind_speed_format).performClick();
        // Row 2 of the wind-speed list is m/s, and the label on the settings screen changes at
        // once.
        row(((MaterialDialog) ShadowDialog.getLatestDialog()).getView(), R.id.md_contentRecyclerView, 2).performClick();
        assertEquals("m/s", text(settings.getWindow().getDecorView(), R.id.tv_wind_speed_format));
        // Runs what the choice posted before Done is pressed.
        ShadowLooper.idleMainLooper();
        // Done saves the choices, marks the user as a member and asks for the home screen.
        settings.findViewById(R.id.tv_done).performClick();

        assertTrue(AppPreferences.getInstance().isMember());
        assertTrue(settings.isFinishing());
        // Robolectric records the home intent without starting it, so it is started here through
        // startHome.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = startHome(next);
        assertEquals("Lyon", text(main.getWindow().getDecorView(), R.id.tvTitle));
        View now = tab(main, NowFragment.class).getView();
        WeatherEntity weather = weatherShown(place);
        // In °F the shown number is the stored value rounded, for example 71.6 gives "72".
        assertEquals(String.valueOf(Math.round(weather.getCurrently().getTemperature())), text(now, R.id.tvTemperature));
        assertEquals("F", text(now, R.id.tvTypeTemperature));
        // Stored wind is in mph: 10 mph * 0.44704 = 4.47, shown as "4 m/s".
        assertEquals(Math.round(weather.getCurrently().getWindSpeed() * 0.44704) + " m/s", text(now, R.id.tv_wind_speed));
        // The first row of the Hourly list and of the Daily list also carries the F mark.
        assertEquals("F", text(row(tab(main, HourlyFragment.class).getView(), R.id.rvHour, 0), R.id.tvTypeTemperature));
        assertEquals("F", text(row(tab(main, DailyFragment.class).getView(), R.id.rv_day, 0), R.id.tvTypeTemperature));
    }

    /** The home screen opens on the intent's place, under its name, with the four tabs. */
    @Test
    public void homeShowsTheIntentsPlaceWithItsTabs() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        // Tokyo was added second, so it is the ADDRESS_ID extra and not the order of the places
        // that picks it.
        MainActivity main = startHome(new Intent().putExtra("ADDRESS_ID", tokyo.getId()));

        assertEquals(View.GONE, main.findViewById(R.id.rl_splash).getVisibility());
        assertEquals("Tokyo", text(main.getWindow().getDecorView(), R.id.tvTitle));
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Only the labels at indexes 1 and 3 are checked.
        assertEquals("Now", tabs.getTabAt(1).getText().toString());
        assertEquals("Daily", tabs.getTabAt(3).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** The Now tab shows the place's current weather, the hourly chart and the daily strip in °C. */
    @Test
    public void nowTabShowsTheForecast() {
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        // Without ADDRESS_ID, home shows the only saved place.
        View now = tab(startHome(new Intent()), NowFragment.class).getView();
        // Read after the start-up refresh so the expected values match what the screen drew.
        WeatherEntity weather = weatherShown(tokyo);

        assertEquals(celsius(weather.getCurrently().getTemperature()), text(now, R.id.tvTemperature));
        assertEquals("C", text(now, R.id.tvTypeTemperature));
        assertEquals(weather.getCurrently().getSummary(), text(now, R.id.tvSummary));
        // The default unit is km/h: 10 mph * 1.609344 = 16.09, shown as "16 km/h".
        assertEquals(Math.round(weather.getCurrently().getWindSpeed() * 1.609344) + " km/h", text(now, R.id.tv_wind_speed));
        ILineDataSet chart = ((LineChart) now.findViewById(R.id.line_chart_hourly)).getData().getDataSetByIndex(0);
        // One chart entry per hour for 48 hours; the entries hold Celsius, so entry 5 is compared
        // with hour 5 converted.
        assertEquals(48, chart.getEntryCount());
        assertEquals(celsius(weather.getHourly().getData().get(5).getTemperature()),
                String.valueOf(Math.round(chart.getEntryForIndex(5).getY())));
        RecyclerView days = now.findViewById(R.id.rvDay);
        // Eight days, and row 1 shows the short weekday of day 1 in the place's zone.
        assertEquals(8, days.getAdapter().getItemCount());
        assertEquals(format("EEE", weather.getDaily().getData().get(1).getTime(), weather.getTimezone()),
                text(row(now, R.id.rvDay, 1), R.id.tv_day_of_week));
    }

    /** The Hourly tab lists the place's 48 hours at their local times. */
    @Test
    public void hourlyTabListsTheHours() {
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        HourlyFragment hourly = tab(startHome(new Intent()), HourlyFragment.class);
        WeatherEntity weather = weatherShown(tokyo);

        RecyclerView list = hourly.getView().findViewById(R.id.rvHour);
        assertEquals(48, list.getAdapter().getItemCount());
        DataHour first = weather.getHourly().getData().get(0);
        View row = row(hourly.getView(), R.id.rvHour, 0);
        // The row's time is HH:mm in Tokyo's zone, not the device's.
        assertEquals(format("HH:mm", first.getTime(), weather.getTimezone()), text(row, R.id.tvTimeHour));
        assertEquals(celsius(first.getTemperature()), text(row, R.id.tvTemperature));
        assertEquals(first.getSummary(), text(row, R.id.tv_summary_item));
    }

    /** The Daily tab lists the place's 8 days with weekday, maximum, minimum and each day's moon phase. */
    @Test
    public void dailyTabListsTheDays() {
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        DailyFragment daily = tab(startHome(new Intent()), DailyFragment.class);
        WeatherEntity weather = weatherShown(tokyo);

        assertEquals(8, ((RecyclerView) daily.getView().findViewById(R.id.rv_day)).getAdapter().getItemCount());
        DataDay first = weather.getDaily().getData().get(0);
        View row = row(daily.getView(), R.id.rv_day, 0);
        assertEquals(format("EEEE", first.getTime(), weather.getTimezone()), text(row, R.id.tvDay));
        assertEquals(celsius(first.getTemperatureMax()), text(row, R.id.tvMaxTemperature));
        assertEquals(celsius(first.getTemperatureMin()), text(row, R.id.tvMinTemperature));
        // Only rows that are laid out have view holders, so each row is scrolled into place before
        // row reads it.
        for (int i = 0; i < 8; i++) {
            ((RecyclerView) daily.getView().findViewById(R.id.rv_day)).scrollToPosition(i);
            // Every one of the eight days shows its own moon phase name.
            assertEquals("Moon phase: " + WeatherUtils.getMoonPhaseName(weather.getDaily().getData().get(i).getMoonPhase(), daily.getContext()),
                    text(row(daily.getView(), R.id.rv_day, i), R.id.tv_moon_phases));
        }
    }

    /** A day tapped in the Now tab opens its 24 hours, from local midnight; back closes them. */
    @Test
    public void aDayTappedShowsItsHours() {
        Address tokyo = TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        MainActivity main = startHome(new Intent());
        WeatherEntity weather = weatherShown(tokyo);
        // Tapping the weekday of row 1 opens that day's page in the fragment container over the
        // tabs.
        row(tab(main, NowFragment.class).getView(), R.id.rvDay, 1).findViewById(R.id.tv_day_of_week).performClick();
        settle(() -> page(main) != null);
        HourlyByTimeFragment day = (HourlyByTimeFragment) page(main);
        RecyclerView hours = day.getView().findViewById(R.id.rvHour);
        // The hours arrive from a fetch, so the test waits until all 24 are in the list.
        settle(() -> hours.getAdapter().getItemCount() == 24);

        long dayTime = weather.getDaily().getData().get(1).getTime();
        assertEquals("Tokyo", text(day.getView(), R.id.tv_address_name));
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        date.setTimeZone(TimeZone.getTimeZone(weather.getTimezone()));
        // Daily times are in seconds; they are multiplied by 1000 for DateFormat and formatted in
        // the place's zone.
        assertEquals("Hourly weather for " + date.format(dayTime * 1000L), text(day.getView(), R.id.tv_hourly_time));
        View first = row(day.getView(), R.id.rvHour, 0);
        assertEquals("00:00", text(first, R.id.tvTimeHour));
        // The day's hours come from their own lookup, keyed by place id and the day's time; its
        // first hour is the one row 0 shows.
        DataHour midnight = WeatherSdk.getInstance().getAddressManager().getWeatherEntity(tokyo.getId(), dayTime).getHourly().getData().get(0);
        assertEquals(celsius(midnight.getTemperature()), text(first, R.id.tvTemperature));
        assertEquals("Moon phase: " + WeatherUtils.getMoonPhaseName(weather.getDaily().getData().get(1).getMoonPhase(), main),
                text(first, R.id.tv_moon_phases));

        main.onBackPressed();
        // Back pops the page and leaves the container empty.
        settle(() -> page(main) == null);
    }

    /** The day's page, covered by another page and uncovered by back, is bound anew and shows its place again. */
    @Test
    public void aDayPageBackFromTheBackStackIsBoundAgain() {
        TestPlaces.addWithWeather("Tokyo", 35.68, 139.69);
        MainActivity main = startHome(new Intent());
        row(tab(main, NowFragment.class).getView(), R.id.rvDay, 1).findViewById(R.id.tv_day_of_week).performClick();
        settle(() -> page(main) != null);
        // Covers the day page with a blank fragment in the same container.
        FragmentNavigator.showFragment(new Fragment(), true, main.getSupportFragmentManager(), R.id.fragment_container);
        ShadowLooper.idleMainLooper();

        main.onBackPressed();
        // The day page must come back with a view and with its place name bound again.
        settle(() -> page(main) instanceof HourlyByTimeFragment && page(main).getView() != null
                && "Tokyo".equals(text(page(main).getView(), R.id.tv_address_name)));
    }

    /** Back at the root shows the rate and exit prompt; confirming it closes the app. */
    @Test
    public void backAtTheRootShowsTheExitPrompt() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        MainActivity main = startHome(new Intent());
        main.onBackPressed();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirms the exit, and the activity finishes.
        settle(main::isFinishing);
    }

    // ---- shared with HomeRulesTest ----

    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept for close.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the home screen and waits until the splash is gone and a place is in the tabs. */
    static MainActivity startHome(Intent intent) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity main = start(MainActivity.class, intent);
        // A non-empty title shows that a place has been bound.
        settle(() -> main.findViewById(R.id.rl_splash).getVisibility() == View.GONE
                && text(main.getWindow().getDecorView(), R.id.tvTitle).length() > 0);
        // Waiting for the Daily tab's view lets callers read tab views straight away.
        settle(() -> tab(main, DailyFragment.class).getView() != null);
        return main;
    }

    /** Runs the main looper and its clock, 100 ms a step, while the SDK's threads work; 30 s of looper time at most. */
    static void settle(BooleanSupplier done) {
        // At most 300 steps of 100 ms, which is 30,000 ms of looper time; the condition is checked
        // before each step, so one that already holds costs nothing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // Looper time alone does not run the SDK's threads, so each step also gives them 5
                // ms of real time.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the last step, so a condition that turns true on the final step
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Searches only the activity's own fragment manager and returns the first fragment of the
        // type.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The page the tabs opened over them (one day by the hour), or null. */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // A holder exists only once its row is laid out and bound, so this waits until then,
        // within settle's limit.
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The place's weather once the refresh at home's start has been stored and shown. */
    static WeatherEntity weatherShown(Address place) {
        // The stamp from when the place was added; the refresh at home start stores a later one.
        long added = place.getWeatherEntity().getUpdated();
        settle(() -> weatherOf(place).getUpdated() > added);
        // One more second of looper time so the screens redraw from the new weather.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Read again, because the place object passed in still holds the weather it had when it
        // was added.
        return weatherOf(place);
    }

    static WeatherEntity weatherOf(Address place) {
        // Looks the place up by id so the weather currently stored is read, not a copy held by the
        // caller.
        return WeatherSdk.getInstance().getAddressManager().getAddressById(place.getId()).getWeatherEntity();
    }

    static String celsius(double fahrenheit) {
        // Rounds the Celsius value: 68 gives "20" and 50 gives "10".
        return String.valueOf(Math.round((fahrenheit - 32) * 5 / 9));
    }

    static String format(String pattern, long seconds, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        // Seconds times 1000L stays in long arithmetic; the US locale gives English day names for
        // EEE and EEEE.
        return format.format(seconds * 1000L);
    }
}
