/*
 * Drives place search end to end under Robolectric. Home starts the locations manager, which
 * starts SearchLocationActivity, and each screen is built by hand from the intent the previous one
 * started. Typing sets the search field and waits with TestPlaces.waitFor until the list settles;
 * rowWith, also used by PlacesManagerTest, finds rows by their text. Tests check that a picked
 * result is saved, fetched and shown in the drawer and manager, that repeated queries come from
 * the history, the no-result and offline paths, and that leaving mid-search raises nothing. Every
 * opened controller is kept for teardown.
 */
package com.bridatro.weatherradarmaps.ui.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationsActivity;
import com.bridatro.weatherradarmaps.ui.locations.search.SearchLocationActivity;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Search a place by name and add it; the search rules (history first, no-result state). */
@RunWith(RobolectricTestRunner.class)
public class PlacesSearchTest {

    /**
     * Every screen opened through open, in order, so teardown can destroy all of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens, so their presenters leave EventBus before the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Built from the intent the previous screen started, when there is one, so its extras
        // reach the new screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Types into the search field and waits for the list to hold the given number of rows. */
    private static RecyclerView type(SearchLocationActivity search, String text, int rows) {
        RecyclerView list = search.findViewById(R.id.rv_address);
        ((EditText) search.findViewById(R.id.et_search_location)).setText(text);
        // All three must hold: the adapter count, the bound rows and a hidden progress bar. A list
        // still loading with the old count is therefore not taken for the result.
        TestPlaces.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows
                && search.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return list;
    }

    /** The row of the list showing the text in its view textId, or null. */
    static View rowWith(RecyclerView list, int textId, String text) {
        // Only bound children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Home title → manager → add → search "Tokyo" → tap: saved, fetched, in the drawer; tapped in the manager, the home shows it. */
    @Test
    public void searchedPlaceIsSavedFetchedAndShownOnHome() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tvTitle).performClick();
        // The manager is started for a result, and its intent is kept so the answer can be
        // delivered back later.
        ShadowActivity.IntentForResult toManager = shadowOf(main).getNextStartedActivityForResult();
        ManagerLocationsActivity manager = open(ManagerLocationsActivity.class, toManager.intent);
        manager.findViewById(R.id.ll_add_location).performClick();
        SearchLocationActivity search = open(SearchLocationActivity.class, shadowOf(manager).getNextStartedActivity());

        // Tokyo gives exactly one result row.
        RecyclerView results = type(search, "Tokyo", 1);
        results.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping the result finishes the search screen within 100 ms of looper time.
        assertTrue(search.isFinishing());

        List<Address> saved = WeatherSdk.getInstance().getAddressManager().getAddresses();
        assertEquals(2, saved.size());
        // Paris was added first, so the new place is at index 1; its latitude of 35.68 is checked
        // within 0.01.
        Address tokyo = saved.get(1);
        assertEquals("Tokyo, Japan", tokyo.getAddressName());
        assertEquals(35.68, tokyo.getLatitude(), 0.01);
        // Weather for the new place arrives asynchronously. The drawer row is then awaited until
        // its temperature is bound and ends in °C.
        TestPlaces.waitFor(() -> WeatherSdk.getInstance().getAddressManager().getWeather(tokyo.getId()) != null);
        RecyclerView drawer = main.findViewById(R.id.rv_address);
        TestPlaces.waitFor(() -> rowWith(drawer, R.id.tv_address_name, "Tokyo, Japan") != null
                && ((TextView) rowWith(drawer, R.id.tv_address_name, "Tokyo, Japan").findViewById(R.id.tv_temperature_nav)).getText().toString().endsWith("°C"));

        RecyclerView places = manager.findViewById(R.id.rv_my_location);
        TestPlaces.waitFor(() -> rowWith(places, R.id.tvInfoLocation, "Tokyo, Japan") != null);
        rowWith(places, R.id.tvInfoLocation, "Tokyo, Japan").performClick();
        assertTrue(manager.isFinishing());
        // The result carries ON_CLICK_ADDRESS true and Tokyo's ADDRESS_ID.
        Intent result = shadowOf(manager).getResultIntent();
        assertTrue(result.getBooleanExtra("ON_CLICK_ADDRESS", false));
        assertEquals((long) tokyo.getId(), result.getLongExtra("ADDRESS_ID", 0));
        // Activities built separately are not linked, so the manager's result is delivered to home
        // by hand, keyed to the intent that started the manager.
        shadowOf(main).receiveResult(toManager.intent, shadowOf(manager).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Tokyo, Japan", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A query asked once is answered again from the history, marked by the "search online" label. */
    @Test
    public void historyAnswersRepeatedQuery() {
        SearchLocationActivity search = open(SearchLocationActivity.class, null);
        TextView online = search.findViewById(R.id.tv_recent_address_searched);
        type(search, "Tokyo", 1);
        // A fresh query goes online, so the history label stays hidden.
        assertEquals(View.GONE, online.getVisibility());

        // Clearing the text empties the list, so the next wait sees a real change.
        type(search, "", 0);
        RecyclerView list = type(search, "tok", 1);
        // The partial query tok is matched from history: the label shows, and each row is a
        // TextView holding the stored name.
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals("Tokyo, Japan", ((TextView) list.getChildAt(0)).getText().toString());

        // The keyboard's search key asks the place search even so.
        ((EditText) search.findViewById(R.id.et_search_location)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search hides the history label, and the list again holds the one online
        // result.
        TestPlaces.waitFor(() -> online.getVisibility() == View.GONE && list.getChildCount() == 1);
    }

    /** Blank text or an unknown name empties the list, the unknown name with "No results found"; offline, the search key only tells so. */
    @Test
    public void emptyQueryOrNoMatchShowsNoResult() {
        SearchLocationActivity search = open(SearchLocationActivity.class, null);
        TextView online = search.findViewById(R.id.tv_recent_address_searched);
        type(search, "Paris", 1);
        // Whitespace only counts as blank, and the list empties.
        type(search, "   ", 0);
        type(search, "Paris", 1);
        // An unknown name empties the list and shows the no-result toast, with the history label
        // hidden.
        type(search, "Xyzzyville", 0);
        TestPlaces.waitFor(() -> search.getString(R.string.lbl_no_result_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, online.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the search key only shows a toast and the progress bar stays
        // hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EditText field = search.findViewById(R.id.et_search_location);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
    }

    /** Leaving while a query waits out the debounce, or while its history lookup runs: nothing reaches the closed screen. */
    @Test
    public void leavingWhileTypingDropsTheQuery() throws InterruptedException {
        ActivityController<SearchLocationActivity> controller = Robolectric.buildActivity(SearchLocationActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_search_location)).setText("Tok");
        // Back is pressed while the typed text still waits out its debounce, and the screen is
        // destroyed at once.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertNull(crashWhileWaiting());

        controller = Robolectric.buildActivity(SearchLocationActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_search_location)).setText("Tok");
        // A real second passes, since idling the main looper does not advance work on other
        // threads; the idle then runs what that work posted before the screen is destroyed.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        assertNull(crashWhileWaiting());
    }

    /** Waits a second and runs the main loop; returns what a subscriber threw meanwhile, or null. */
    private static Throwable crashWhileWaiting() throws InterruptedException {
        // RxJava hands a subscriber's crash to the thread's handler, which on a device ends the app.
        Throwable[] crash = new Throwable[1];
        Thread main = Thread.currentThread();
        // The previous handler is restored in finally, so later code keeps it even if the wait is
        // interrupted.
        Thread.UncaughtExceptionHandler previous = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, error) -> crash[0] = error);
        try {
            // Real time for background work, then an idle for whatever it posted to the main
            // thread.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setUncaughtExceptionHandler(previous);
        }
        return crash[0];
    }
}
