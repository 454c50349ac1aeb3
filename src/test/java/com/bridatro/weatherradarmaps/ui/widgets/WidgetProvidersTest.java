/*
 * Checks the transparent home-screen widget providers under Robolectric. Widgets are created
 * through the shadow of the application's AppWidgetManager, which runs the provider and keeps the
 * rendered view. The tests read texts, visibilities and alphas from that view, or click it and
 * read the intent that was started. Options in AppPreferences and WidgetOpacity are set before a
 * widget is created, or before WidgetUpdater.updateWidgets and an idle of the main looper redraw
 * it. WidgetUpdater's place choice and refresh rules are called directly, and its failure record
 * is cleared after each test by forgetFailedRefresh.
 */
package com.bridatro.weatherradarmaps.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x1;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x2;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x3;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_4x4;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x1;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x2;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x3;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x4;
import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every widget in a test is created and read back through this one shadow.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Set by the refresh test before it records a failure, so the cleanup runs even when a later
     * assertion fails.
     */
    private Long failedPlace;

    @After
    public void forgetFailedRefresh() {
        // The failed refreshes are kept in a static map, which outlives the test.
        if (failedPlace != null) {
            // Reporting a success removes the place from that map; without this, the record would
            // carry into later tests in the same run.
            WidgetUpdater.onRefreshSucceeded(failedPlace);
        }
    }

    /** Every size shows the place's weather, the minute tick moves its clock, and a tap opens the app there. */
    @Test
    public void everySizeShowsThePlacesWeather() {
        Address place = TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        Currently now = place.getWeatherEntity().getCurrently();
        // Each row holds the provider class, the layout id and whether that size shows the detail
        // fields (humidity, rain, wind, UV). The one-row sizes 4x1 and 5x1 do not.
        Object[][] sizes = {
                {WidgetTransparentProvider_4x1.class, R.layout.view_widget_transparent_4x1, false},
                {WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2, true},
                {WidgetTransparentProvider_4x3.class, R.layout.view_widget_transparent_4x3, true},
                {WidgetTransparentProvider_4x4.class, R.layout.view_widget_transparent_4x4, true},
                {WidgetTransparentProvider_5x1.class, R.layout.view_widget_transparent_5x1, false},
                {WidgetTransparentProvider_5x2.class, R.layout.view_widget_transparent_5x2, true},
                {WidgetTransparentProvider_5x3.class, R.layout.view_widget_transparent_5x3, true},
                {WidgetTransparentProvider_5x4.class, R.layout.view_widget_transparent_5x4, true}};
        for (Object[] size : sizes) {
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) size[0], (Integer) size[1]);
            View view = widgets.getViewFor(id);
            // The simple class name is the message of every assertion, so a failure names the
            // size.
            String name = ((Class<?>) size[0]).getSimpleName();
            assertEquals(name, "Hanoi", text(view, R.id.tv_address_name));
            // Stored in °F, shown in °C by default.
            assertEquals(name, celsius(now.getTemperature()), text(view, R.id.tv_temp));
            assertEquals(name, celsius(place.getWeatherEntity().getDaily().getData().get(0).getTemperatureMax()), text(view, R.id.tv_temp_max));
            assertEquals(name, now.getSummary(), text(view, R.id.tv_summary));
            assertFalse(name, text(view, R.id.tv_widget_date).isEmpty());
            assertFalse(name, text(view, R.id.tv_widget_hour).isEmpty());
            if ((Boolean) size[2]) {
                // Humidity is a fraction shown as a rounded percentage, so 0.47 gives 47%. Rain
                // chance is truncated instead, and it is checked only at the end of the text,
                // since a label may come before it.
                assertEquals(name, Math.round(now.getHumidity() * 100) + "%", text(view, R.id.tv_humidity));
                assertTrue(name, text(view, R.id.tv_rain_probability).endsWith((int) (now.getPrecipProbability() * 100) + "%"));
                // Wind and UV are only checked to differ from the -- text.
                assertNotEquals(name, "--", text(view, R.id.tv_wind));
                assertNotEquals(name, "--", text(view, R.id.tv_uv_index));
            }
        }

        // BaseApplication lets the minute tick redraw the widgets: here with the clock now in 12 hours.
        int id = widgets.createWidget(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
        assertEquals("", text(widgets.getViewFor(id), R.id.tv_time_type));
        AppPreferences.getInstance().setFormatTime12h(true);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(widgets.getViewFor(id), R.id.tv_time_type).isEmpty());

        // The root tap opens SettingsActivity with the shown place's id as ADDRESS_ID.
        widgets.getViewFor(id).findViewById(R.id.fr_widget_root).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(place.getId().longValue(), tap.getLongExtra("ADDRESS_ID", 0));
    }

    /** The settings button leads through the launcher to the home screen, asking it for the widget settings; the date and clock taps follow their options. */
    @Test
    public void settingsDateAndClockTapsOpenTheirScreens() {
        TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        AppPreferences.getInstance().setMember(true);
        int id = widgets.createWidget(WidgetTransparentProvider_5x1.class, R.layout.view_widget_transparent_5x1);
        // The settings button's intent is used to build SettingsActivity, whose setup starts
        // MainActivity with OPEN_WIDGET_SETTINGS as the string true, not a boolean.
        widgets.getViewFor(id).findViewById(R.id.iv_widget_settings).performClick();
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("OPEN_WIDGET_SETTINGS"));

        // The date and the clock open the calendar and the alarms while those options are on.
        widgets.getViewFor(id).findViewById(R.id.tv_widget_date).performClick();
        // Each getNextStartedActivity call removes the intent it returns. After these reads the
        // queue is empty, so the null check below sees only what the later taps start.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        widgets.getViewFor(id).findViewById(R.id.tv_widget_hour).performClick();
        assertEquals(android.provider.AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());

        // Switched off, the launcher applies the new views onto the widget's layout: the taps are gone.
        WidgetOpacity.setOpenCalendar(app, false);
        WidgetOpacity.setOpenAlarm(app, false);
        // onUpdate is called on the provider directly, so the views are redrawn with the calendar
        // and alarm options off.
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        widgets.getViewFor(id).findViewById(R.id.tv_widget_date).performClick();
        widgets.getViewFor(id).findViewById(R.id.tv_widget_hour).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The opacity is the background's alpha; a nearly clear background takes the highlighted layout. */
    @Test
    public void opacitySetsBackgroundAlphaAndLayout() {
        TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        WidgetOpacity.setOpacity(app, 0.2F);
        int id = widgets.createWidget(WidgetTransparentProvider_4x3.class, R.layout.view_widget_transparent_4x3);
        // Opacity 0.2 gives alpha 0.2 × 255 = 51. At that opacity getLayoutId picks the _hl
        // layout, and at 1 the plain one; it reads the stored value on each call.
        assertEquals(51, ((ImageView) widgets.getViewFor(id).findViewById(R.id.iv_widget_background)).getImageAlpha());
        assertEquals(R.layout.view_widget_transparent_4x3_hl, new WidgetTransparentProvider_4x3().getLayoutId(app));
        WidgetOpacity.setOpacity(app, 1F);
        assertEquals(R.layout.view_widget_transparent_4x3, new WidgetTransparentProvider_4x3().getLayoutId(app));
        // The widget is redrawn through updateWidgets and an idle, after which full opacity gives
        // alpha 255.
        WidgetUpdater.updateWidgets(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, ((ImageView) widgets.getViewFor(id).findViewById(R.id.iv_widget_background)).getImageAlpha());
    }

    /** The date is the place's own day: at 20:00 UTC it is already the next day in Hanoi. */
    @Test
    public void dateIsThePlacesDay() throws Exception {
        // The JVM's default zone is shared by all tests, so it is saved, set to UTC for the check
        // and restored in finally even if an assertion fails.
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Address place = TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
            // The stored weather is copied through JSON, its currently.time is replaced, and it is
            // stored back so the widget renders that instant.
            JSONObject json = new JSONObject(place.getWeatherEntity().toJson());
            json.getJSONObject("currently").put("time", 1797451200L);   // 2026-12-16 20:00 UTC
            WeatherSdk.getInstance().getAddressManager().storeWeather(place.getId(), WeatherEntity.fromJson(json));
            int id = widgets.createWidget(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
            // Hanoi is seven hours ahead of UTC, so 20:00 UTC is 03:00 of the next day there. A
            // date taken in the device's UTC zone would be one day earlier.
            assertEquals("Dec 17, 2026", text(widgets.getViewFor(id), R.id.tv_widget_date));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /** A widget keeps the place it shows; it takes the current location, else the first place, when it has none. */
    @Test
    public void widgetShowsRememberedThenCurrentThenFirstPlace() {
        // With no places stored, a widget shows the widget_no_address text.
        int empty = widgets.createWidget(WidgetTransparentProvider_4x1.class, R.layout.view_widget_transparent_4x1);
        assertEquals(app.getString(R.string.widget_no_address), text(widgets.getViewFor(empty), R.id.tv_address_name));

        AddressManager store = WeatherSdk.getInstance().getAddressManager();
        Address hanoi = TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        TestPlaces.addWithWeather("Hue", 16.46, 107.59);
        // There is no current location yet, so a new widget takes the first stored place, Hanoi,
        // not Hue.
        int first = widgets.createWidget(WidgetTransparentProvider_4x1.class, R.layout.view_widget_transparent_4x1);
        assertEquals("Hanoi", text(widgets.getViewFor(first), R.id.tv_address_name));

        store.enableCurrentLocation();
        store.updateCurrentPlace(16.05, 108.2, "Da Nang", "VN");
        // Once current location is enabled and set, a new widget takes it, while the widget
        // created before keeps Hanoi.
        int second = widgets.createWidget(WidgetTransparentProvider_4x1.class, R.layout.view_widget_transparent_4x1);
        assertEquals("Da Nang", text(widgets.getViewFor(second), R.id.tv_address_name));

        // Deleting the place the first widget remembered makes it fall back to the current
        // location. With show-current-location off it shows the txt_current_location label instead
        // of Da Nang, and WidgetUpdater now stores the current address's id for it.
        WidgetOpacity.setShowCurrentLocation(app, false);
        store.deleteAddress(hanoi);
        WidgetUpdater.updateWidgets(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.txt_current_location), text(widgets.getViewFor(first), R.id.tv_address_name));
        assertEquals(store.getCurrentAddress().getId().intValue(), WidgetUpdater.getAddressId(app, first));
    }

    /** Weather is refreshed when missing or 30 minutes old, but not right after a failed refresh. */
    @Test
    public void weatherIsRefreshedWhenMissingOrThirtyMinutesOld() throws Exception {
        Address place = TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        // Fresh weather needs no refresh. Weather stored 29 minutes ago still needs none, and
        // weather stored 31 minutes ago does, so the limit lies at 30 minutes.
        assertFalse(WidgetUpdater.needsRefresh(place.getId()));
        stored(place, 29);
        assertFalse(WidgetUpdater.needsRefresh(place.getId()));
        stored(place, 31);
        assertTrue(WidgetUpdater.needsRefresh(place.getId()));

        // A place added without weather needs a refresh unless a failed refresh is recorded for
        // it. failedPlace is set first so the cleanup clears that record.
        Address none = new Address();
        none.setAddressName("Hue");
        WeatherSdk.getInstance().getAddressManager().addAddress(none);
        failedPlace = none.getId();
        assertTrue(WidgetUpdater.needsRefresh(none.getId()));
        WidgetUpdater.onRefreshFailed(none.getId());
        assertFalse(WidgetUpdater.needsRefresh(none.getId()));
        // A success clears the record, and since the place still has no weather it needs a refresh
        // again.
        WidgetUpdater.onRefreshSucceeded(none.getId());
        assertTrue(WidgetUpdater.needsRefresh(none.getId()));
    }

    // Stores the place's weather again as fetched the given minutes ago.
    private static void stored(Address place, int minutesAgo) throws Exception {
        JSONObject json = new JSONObject(place.getWeatherEntity().toJson());
        // updated is in epoch milliseconds, so 31 minutes back is 31 × 60,000 = 1,860,000 ms; the
        // long literal keeps the product in long arithmetic.
        json.put("updated", System.currentTimeMillis() - minutesAgo * 60_000L);
        WeatherSdk.getInstance().getAddressManager().storeWeather(place.getId(), WeatherEntity.fromJson(json));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Rounds the °F value first, then divides by 9.0 so the division is in floating point, and
     * rounds again. For example, 84.6 gives 85, then 53 × 5 / 9.0 = 29.44, shown as 29.
     */
    private static String celsius(double fahrenheit) {
        return String.valueOf(Math.round((Math.round(fahrenheit) - 32) * 5 / 9.0));
    }
}
