/*
 * Drives RadarActivity under Robolectric with places added through TestPlaces. One test reaches it
 * from the Now tab of MainActivity and hands its result back; the others open it directly through
 * open(). Switching places is checked through the name in tv_address_radar and through the scripts
 * that the RadarTabTest.Scripts shadow records from the WebView. The overlay picker is checked
 * through the stored radar type, the label and the last loaded script.
 */
package com.bridatro.weatherradarmaps.ui.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.home.tabRadar.RadarTabTest;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;
import com.jndwork.weathersdk.models.Address;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The full-screen radar, its previous/next places, its drawer, its overlay picker and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadarTabTest.Scripts.class)
public class RadarActivityTest {

    /**
     * Starts the radar as another screen would, with the place's id under ADDRESS_ID. setup() runs
     * create, start and resume, and idling the main looper then runs what those steps posted, so
     * the caller sees the place already shown.
     */
    private static RadarActivity open(Address place) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadarActivity.class);
        intent.putExtra("ADDRESS_ID", place.getId());
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return radar;
    }

    private static String shownPlace(Activity radar) {
        return ((TextView) radar.findViewById(R.id.tv_address_radar)).getText().toString();
    }

    @Test
    public void nowTabOpensRadarForItsPlaceNextPlaceIsReturnedToHome() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        Address oslo = TestPlaces.addWithWeather("Oslo", 59.91, 10.75);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances two seconds of main-looper time so the home screen's posted and delayed work
        // runs and the Now tab's view exists before it is searched.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NowFragment) fragment.getView().findViewById(R.id.btn_radar_address).performClick();
        }
        Intent started;
        // Pops the intents the home screen started for a result until the first one with no
        // action, which is the explicit one aimed at RadarActivity; any action intents started
        // before it are skipped.
        do {
            started = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (started.getAction() != null);
        // The radar is built from that very intent so it gets the same ADDRESS_ID, and the same
        // intent is handed back at receiveResult so the request matches.
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class, started).setup().get();
        WebView web = radar.findViewById(R.id.web_view_radar);
        assertEquals("Lyon", shownPlace(radar));
        assertEquals("https://embed.windy.com/?45.76,4.84,8", shadowOf(web).getLastLoadedUrl());

        // Oslo follows Lyon in stored order. The shadow keeps every script sent, so the checks
        // index from the end: third from last moves the map to Oslo's coordinates, second from
        // last sets the wind overlay, and the last is not checked.
        radar.findViewById(R.id.iv_next_address).performClick();
        assertEquals("Oslo", shownPlace(radar));
        List<String> sent = RadarTabTest.Scripts.of(web);
        assertEquals("javascript:W.map.setView([59.91,10.75])", sent.get(sent.size() - 3));
        assertEquals("javascript:W.store.set('overlay', 'wind')", sent.get(sent.size() - 2));

        // The result names the place shown last rather than the one the radar opened with, and the
        // title check after idling proves the home screen applied it.
        radar.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(radar).getResultCode());
        assertEquals(oslo.getId().longValue(), shadowOf(radar).getResultIntent().getLongExtra("ADDRESS_ID", 0));
        shadowOf(main).receiveResult(started, shadowOf(radar).getResultCode(), shadowOf(radar).getResultIntent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Oslo", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void previousWrapsAroundAndTheDrawerListsAndSelectsPlaces() {
        TestPlaces.addWithWeather("Lyon", 45.76, 4.84);
        TestPlaces.addWithWeather("Oslo", 59.91, 10.75);
        Address rome = TestPlaces.addWithWeather("Rome", 41.9, 12.5);
        // Rome is the last of three places, so both wrap-arounds are reached: previous goes to
        // Oslo, next twice goes to Rome then Lyon, and previous from Lyon goes back to Rome.
        RadarActivity radar = open(rome);
        assertEquals("Rome", shownPlace(radar));

        radar.findViewById(R.id.iv_previous_address).performClick();
        assertEquals("Oslo", shownPlace(radar));
        radar.findViewById(R.id.iv_next_address).performClick();
        radar.findViewById(R.id.iv_next_address).performClick();
        assertEquals("Lyon", shownPlace(radar));
        radar.findViewById(R.id.iv_previous_address).performClick();
        assertEquals("Rome", shownPlace(radar));

        // The drawer lists the places in stored order, so child 1 is Oslo; lnl_home returns to the
        // first place, Lyon.
        RecyclerView drawerPlaces = radar.findViewById(R.id.rv_address);
        assertEquals(3, drawerPlaces.getAdapter().getItemCount());
        drawerPlaces.getChildAt(1).performClick();
        assertEquals("Oslo", shownPlace(radar));
        radar.findViewById(R.id.lnl_home).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debounce end, as it would for a user
        assertEquals("Lyon", shownPlace(radar));
    }

    @Test
    public void aSinglePlaceHidesTheSwitchButtonsAndThePickerStoresItsOverlay() {
        // Fahrenheit is set before the activity opens, so the metric script sent after the pick
        // carries °F.
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        RadarActivity radar = open(TestPlaces.addWithWeather("Lyon", 45.76, 4.84));
        // With one place there is nothing to switch to; the button is INVISIBLE rather than GONE,
        // so it keeps its space.
        assertEquals(View.INVISIBLE, radar.findViewById(R.id.iv_next_address).getVisibility());

        radar.findViewById(R.id.iv_drop_menu).performClick();
        // Idling lets the picker show before RadarTabTest.pick searches the window's decor view
        // for the Temperature entry.
        ShadowLooper.idleMainLooper();
        RadarTabTest.pick(radar.getWindow().getDecorView(), "Temperature");
        assertEquals("TEMPERATURE", AppPreferences.getInstance().getRadarType());
        assertEquals("Temperature", ((TextView) radar.findViewById(R.id.tv_type_radar)).getText().toString());
        assertEquals("javascript:W.overlays.temp.setMetric('°F')",
                shadowOf((WebView) radar.findViewById(R.id.web_view_radar)).getLastLoadedUrl());
    }
}
