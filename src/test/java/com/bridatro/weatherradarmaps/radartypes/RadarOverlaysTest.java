/*
 * Checks the JavaScript that RadarOverlays.applyLayer sends to the radar web page: which overlay
 * id each layer key selects, which keys also get a unit, and how that unit follows AppPreferences.
 * The RadarTabTest.Scripts shadow records every script sent to a WebView, so each call is read
 * back as a list in sending order without running a page. Tests set preferences on the shared
 * instance directly and rely on each Robolectric test starting from fresh defaults.
 */
package com.bridatro.weatherradarmaps.radartypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.home.tabRadar.RadarTabTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the radar jobs rest on: each overlay's page id, and the metric each unit setting gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadarTabTest.Scripts.class)
public class RadarOverlaysTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own WebView and its
     * own script record.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView web = new WebView(context);

    /**
     * The recorded list is cleared and then read after applyLayer, so it must be the live list the
     * shadow appends to; the result holds only this call's scripts.
     */
    private List<String> apply(String overlay) {
        List<String> sent = RadarTabTest.Scripts.of(web);
        sent.clear();
        RadarOverlays.applyLayer(context, web, overlay);
        return sent;
    }

    private String metric(String overlay) {
        // For a measured overlay the metric is sent second, so it is the last entry; for humidity
        // or currents this would return the layer script instead.
        List<String> sent = apply(overlay);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eachOverlaySelectsItsPageLayerAndOnlyMeasuredOnesGetAMetric() {
        // The two arrays pair up by index: WIND selects page id wind, TEMPERATURE temp, HUMIDITY
        // rh.
        String[] kinds = {"WIND", "RAIN", "TEMPERATURE", "CLOUDS", "HUMIDITY", "PRESSURE", "WAVES", "CURRENTS"};
        String[] ids = {"wind", "rain", "temp", "clouds", "rh", "pressure", "waves", "currents"};
        for (int i = 0; i < kinds.length; i++) {
            List<String> sent = apply(kinds[i]);
            assertEquals("javascript:W.store.set('overlay', '" + ids[i] + "')", sent.get(0));
            // Humidity and currents get one script with no metric; every other kind gets exactly
            // two, the second a setMetric on the same id.
            boolean measured = !kinds[i].equals("HUMIDITY") && !kinds[i].equals("CURRENTS");
            assertEquals(kinds[i], measured ? 2 : 1, sent.size());
            assertTrue(!measured || sent.get(1).startsWith("javascript:W.overlays." + ids[i] + ".setMetric('"));
        }
        // A key the page does not know (like the older layer list's) falls back to temperature.
        assertEquals(Arrays.asList("javascript:W.store.set('overlay', 'temp')"), apply("RADAR"));
    }

    @Test
    public void metricsFollowTheUnitSettings() {
        // The first four checks run before any setter, so they pin the defaults: km/h, °C, mm and
        // metres.
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("javascript:W.overlays.wind.setMetric('km/h')", metric("WIND"));
        assertEquals("javascript:W.overlays.temp.setMetric('°C')", metric("TEMPERATURE"));
        assertEquals("javascript:W.overlays.rain.setMetric('mm')", metric("RAIN"));
        assertEquals("javascript:W.overlays.waves.setMetric('m')", metric("WAVES"));

        prefs.setWindSpeedUnit("Ms");
        assertEquals("javascript:W.overlays.wind.setMetric('m/s')", metric("WIND"));
        // Mph, Fahrenheit and inches are set together; after that clouds also report 'in' and
        // waves 'ft', so those metrics follow these settings rather than a setting of their own.
        prefs.setWindSpeedUnit("Mph");
        prefs.setFahrenheitTemperature(true);
        prefs.setPrecipitationUnit("in");
        assertEquals("javascript:W.overlays.wind.setMetric('mph')", metric("WIND"));
        assertEquals("javascript:W.overlays.temp.setMetric('°F')", metric("TEMPERATURE"));
        assertEquals("javascript:W.overlays.rain.setMetric('in')", metric("RAIN"));
        assertEquals("javascript:W.overlays.clouds.setMetric('in')", metric("CLOUDS"));
        assertEquals("javascript:W.overlays.waves.setMetric('ft')", metric("WAVES"));

        String[] pressures = {"inHg", "mmHg", "mBar", "hPa"};
        // For pressure the metric text is the stored unit name itself, for all four names
        // including the mixed-case "mBar".
        for (String unit : pressures) {
            prefs.setPressureUnit(unit);
            assertEquals("javascript:W.overlays.pressure.setMetric('" + unit + "')", metric("PRESSURE"));
        }
    }
}
