/*
 * Drives the radar tab of the home screen under Robolectric and checks what its WebView is told to
 * load. Every WebView in this class gets the Scripts shadow, which records each loadUrl call, so
 * the page URL and the javascript: commands sent after it can be read in order. Tests add a place,
 * open MainActivity, find the TabRadarFragment view, play the WebViewClient callbacks by hand and
 * advance the main looper so delayed work runs. Assertions cover the URL and scripts, the overlay
 * label and stored radar type, progress and content visibility, and what a reload sends.
 */
package com.bridatro.weatherradarmaps.ui.home.tabRadar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The radar tab of the home screen, its overlay picker, units, timeout and reload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadarTabTest.Scripts.class)
public class RadarTabTest {

    /** A WebView shadow that keeps every URL and script it is given (Robolectric's keeps only the last). */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Holds every URL and script in call order, javascript: commands included; tests clear it
         * when they only want what follows an action.
         */
        public final List<String> sent = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            sent.add(url);
            // Calls the base shadow too, so getLastLoadedUrl keeps working alongside the list.
            super.loadUrl(url);
        }

        /**
         * Works only for WebViews created under this class's Config, where this shadow is
         * registered; for any other shadow the cast fails.
         */
        public static List<String> of(WebView webView) {
            return ((Scripts) Shadow.extract(webView)).sent;
        }
    }

    /** Taps the picker's cell with this label. */
    public static void pick(View root, String label) {
        // Only bound children are searched, so the label must be on a laid-out cell. If nothing
        // matches, the test fails with the label named.
        RecyclerView cells = root.findViewById(R.id.rv_drop_menu);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.tv_type_map_radar)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private static View openTab() {
        // setup takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time so the tab fragment is attached and its first load is issued
        // before the tab is searched.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabRadarFragment) return fragment.getView();
        }
        throw new AssertionError("no radar tab");
    }

    private static void finishPage(WebView web) {
        // Plays the callbacks a real WebView would send, started and then finished, for the last
        // loaded URL.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // 3.5 seconds of looper time, after which the tests expect the centring, overlay and unit
        // scripts to have been sent.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabLoadsTheMapOfTheShownPlaceThenCentresItAndAppliesTheLayer() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        View tab = openTab();
        WebView web = tab.findViewById(R.id.web_view_radar);
        // The place's latitude and longitude go into the page URL.
        assertEquals("https://embed.windy.com/?45.76,4.84,8", shadowOf(web).getLastLoadedUrl());
        // Wind is the overlay shown when no radar type is stored.
        assertEquals("Wind", ((TextView) tab.findViewById(R.id.tv_type_radar)).getText().toString());

        finishPage(web);
        List<String> sent = Scripts.of(web);
        // The last four commands in order: a script naming the page's promo element, then centring
        // on the place, selecting the wind overlay and setting its unit to km/h.
        assertTrue(sent.get(sent.size() - 4).contains("#windy-app-promo"));
        assertEquals("javascript:W.map.setView([45.76,4.84])", sent.get(sent.size() - 3));
        assertEquals("javascript:W.store.set('overlay', 'wind')", sent.get(sent.size() - 2));
        assertEquals("javascript:W.overlays.wind.setMetric('km/h')", sent.get(sent.size() - 1));
        // After those scripts, the progress overlay is hidden and the WebView is shown.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_progress).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void pickingAnOverlayStoresItSendsItsScriptAndUnitChangesReapplyIt() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        // hPa is stored first so the pressure unit command can be checked against it.
        AppPreferences.getInstance().setPressureUnit("hPa");
        View tab = openTab();
        WebView web = tab.findViewById(R.id.web_view_radar);

        // Opens the picker; one idle lets its cells bind before pick searches them.
        tab.findViewById(R.id.iv_drop_menu).performClick();
        ShadowLooper.idleMainLooper();
        pick(tab, "Pressure");
        // Picking stores the type under its upper-case key, relabels the tab and closes the
        // picker.
        assertEquals("PRESSURE", AppPreferences.getInstance().getRadarType());
        assertEquals("Pressure", ((TextView) tab.findViewById(R.id.tv_type_radar)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.fr_drop_menu_radar).getVisibility());
        List<String> sent = Scripts.of(web);
        // A pick sends two commands: select the overlay, then apply the stored unit.
        assertEquals("javascript:W.store.set('overlay', 'pressure')", sent.get(sent.size() - 2));
        assertEquals("javascript:W.overlays.pressure.setMetric('hPa')", sent.get(sent.size() - 1));

        AppPreferences.getInstance().setPressureUnit("mmHg");
        // A pressure-format event re-sends the unit command with the new unit at once, with no
        // idle needed.
        EventBus.getDefault().post(new MessageEventSettings(EventSettings.PRESSURE_FORMAT_CHANGED));
        assertEquals("javascript:W.overlays.pressure.setMetric('mmHg')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void timeoutEndsTheWaitAndReloadLoadsThePageAgainOnlyAfterAFailure() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        View tab = openTab();
        WebView web = tab.findViewById(R.id.web_view_radar);
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> sent = Scripts.of(web);

        // The page has started but never finishes, so progress shows.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_progress).getVisibility());
        // After 89 seconds it is still waiting; one more second, 90 in all, and the timeout hides
        // progress.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_progress).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_progress).getVisibility());

        // A host-lookup error hides the WebView, so the next reload must load the page again.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        // Cleared so that sent.get(0) is the first thing the reload sends.
        sent.clear();
        tab.findViewById(R.id.iv_radar_reload).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://embed.windy.com/?45.76,4.84,8", sent.get(0));

        // After a finished page, reload only re-centres: the first command is setView and the page
        // URL is not sent again.
        finishPage(web);
        sent.clear();
        tab.findViewById(R.id.iv_radar_reload).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:W.map.setView([45.76,4.84])", sent.get(0));
        assertFalse(sent.contains("https://embed.windy.com/?45.76,4.84,8"));
    }

    @Test
    public void anErrorStatusOfASubResourceStillLetsTheMapBeCentredAndShown() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        WebView web = openTab().findViewById(R.id.web_view_radar);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The proxy answers false to every method, so isForMainFrame() is false and the 404 below
        // counts as a sub-resource error.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);

        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The 404 arrives between start and finish, as a failing image would.
        client.onReceivedHttpError(web, image, new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Centring still happens and the WebView stays visible.
        assertTrue(Scripts.of(web).contains("javascript:W.map.setView([45.76,4.84])"));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void withoutNetworkTheTabHidesItsContent() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        Context app = RuntimeEnvironment.getApplication();
        // No active network before the tab opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View tab = openTab();
        assertEquals(View.GONE, tab.findViewById(R.id.rl_content_radar).getVisibility());
        // Nothing at all was loaded, not even the page URL.
        assertTrue(Scripts.of(tab.findViewById(R.id.web_view_radar)).isEmpty());
    }
}
