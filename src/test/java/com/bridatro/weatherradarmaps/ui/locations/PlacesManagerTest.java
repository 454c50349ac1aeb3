/*
 * Tests the saved-places screen, ManagerLocationsActivity, under Robolectric, with the SDK's
 * AddressManager as the store. Each test seeds places with TestPlaces and opens the screen through
 * one controller kept for teardown. It then taps rows, icons or the current-location switch,
 * answers the MaterialDialog that follows, and checks both the list's child count and the stored
 * addresses. Throughout, the last remaining place is kept in every case tried: its row icon, a
 * multi-selection of every place, and switching off a current location that is the only place. Two
 * smaller tests cover a presenter with no screen and a row of the address dialog.
 */
package com.bridatro.weatherradarmaps.ui.locations;

import static com.bridatro.weatherradarmaps.ui.locations.PlacesSearchTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.Arrays;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.dialog.ItemAddressAdapter;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationPresenter;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationsActivity;
import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The saved places screen: delete, the current-location switch, and the last place kept. */
@RunWith(RobolectricTestRunner.class)
public class PlacesManagerTest {

    /**
     * The one screen a test opens; it stays null when a test opens none, and teardown then skips
     * it.
     */
    private ActivityController<ManagerLocationsActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            // Destroyed so that nothing from this screen carries into the next test.
            controller.pause().stop().destroy();
        }
    }

    private ManagerLocationsActivity openManager() {
        controller = Robolectric.buildActivity(ManagerLocationsActivity.class).setup();
        // One idle so the list has been filled from the store before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AddressManager store() {
        return WeatherSdk.getInstance().getAddressManager();
    }

    /** Taps a Butter Knife-bound view; its click guard opens again on the next main-loop turn. */
    private static void tap(ManagerLocationsActivity manager, int id) {
        manager.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row and lets its redraw animation end. */
    private static void select(RecyclerView list, int row) {
        // A tap toggles a row's selection, so tapping the same row again deselects it, which
        // lastPlaceIsKept relies on.
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers the dialog on show with the given button and returns its message. */
    private static String answer(DialogAction button) {
        // Takes the latest dialog shown anywhere, so call this right after the action that opens
        // the dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, which may dismiss the dialog.
        String message = dialog.getContentView().getText().toString();
        dialog.getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void deletePlace() {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        Address berlin = TestPlaces.addWithWeather("Berlin", 52.52, 13.40);
        ManagerLocationsActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.rv_my_location);
        // Two places give two rows.
        assertEquals(2, list.getChildCount());

        // Berlin's row is found by its text, so the test does not depend on row order.
        rowWith(list, R.id.tvInfoLocation, "Berlin").findViewById(R.id.ivDelete).performClick();
        assertEquals(manager.getString(R.string.dialog_msg_delete_address), answer(DialogAction.POSITIVE));
        assertEquals(1, store().getAddresses().size());
        assertEquals(paris.getId(), store().getAddresses().get(0).getId());
        // Deleting a place also removes its stored weather.
        assertNull(store().getWeather(berlin.getId()));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void switchCurrentLocation() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        // Current location is off, so Paris is the only row.
        store().disableCurrentLocation();
        ManagerLocationsActivity manager = openManager();
        ToggleButton current = manager.findViewById(R.id.tg_current_location);
        RecyclerView list = manager.findViewById(R.id.rv_my_location);
        assertEquals(1, list.getChildCount());

        // Switching on sets the preference and puts the current address first in the store, taking
        // the list from 1 row to 2.
        current.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().isSettingCurrentLocation());
        assertTrue(store().getAddresses().get(0).getIsCurrentAddress());
        assertEquals(2, list.getChildCount());

        // Switching off clears the current address and the list goes back to 1 row.
        current.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, AppPreferences.getInstance().isSettingCurrentLocation());
        assertNull(store().getCurrentAddress());
        assertEquals(1, list.getChildCount());
    }

    /** The row icon, a selection of every place, and the switch of a lone current location all keep the last place. */
    @Test
    public void lastPlaceIsKept() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        store().disableCurrentLocation();
        ManagerLocationsActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.rv_my_location);
        String lastPlace = manager.getString(R.string.title_warning_delete_last_location);
        // With only one place, the row icon shows the last-place warning instead of the delete
        // message; NEGATIVE closes it and the place stays.
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals(lastPlace, answer(DialogAction.NEGATIVE));
        assertEquals(1, store().getAddresses().size());

        TestPlaces.addWithWeather("Berlin", 52.52, 13.40);
        shadowOf(Looper.getMainLooper()).idle();
        // Enters selection mode and selects both rows; deleting every place gets the same warning.
        tap(manager, R.id.iv_select_location);
        select(list, 0);
        select(list, 1);
        tap(manager, R.id.iv_delete_location);
        assertEquals(lastPlace, answer(DialogAction.NEGATIVE));
        assertEquals(2, store().getAddresses().size());
        // Tapping row 0 again deselects it, leaving only Berlin selected; confirming deletes
        // Berlin and Paris remains.
        select(list, 0);
        tap(manager, R.id.iv_delete_location);
        answer(DialogAction.POSITIVE);
        assertEquals(1, store().getAddresses().size());
        assertEquals("Paris", store().getAddresses().get(0).getAddressName());
        tap(manager, R.id.iv_delete_location);

        // The current location as the only place: switching it off is refused and the switch turns back on.
        ToggleButton current = manager.findViewById(R.id.tg_current_location);
        // Switching the current location on adds a second entry; row 1's delete icon then removes
        // Paris, leaving the current location alone.
        current.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        answer(DialogAction.POSITIVE);
        assertEquals(1, store().getAddresses().size());
        current.performClick();
        assertEquals(lastPlace, answer(DialogAction.NEGATIVE));
        assertTrue(current.isChecked());
        assertTrue(store().getAddresses().get(0).getIsCurrentAddress());
    }

    /** A place event reaching the presenter once its screen is gone changes nothing and throws nothing. */
    @Test
    public void eventWithoutScreenIsIgnored() {
        // A new presenter has no view; the test passes if handling the event throws nothing.
        new ManagerLocationPresenter().onMessageEvent(new AddressEvent(AddressEventType.DELETE_ADDRESS));
    }

    /** A tapped row of the address dialog reports its place and closes the dialog. */
    @Test
    public void addressDialogRowReportsAndCloses() {
        ManagerLocationsActivity manager = openManager();
        // A one-element array lets the lambda store a value, since captured locals must be
        // effectively final.
        String[] picked = new String[1];
        ItemAddressAdapter adapter = new ItemAddressAdapter(manager, Arrays.asList("Paris", "Berlin"),
                (dialog, view, which, text) -> picked[0] = which + " " + text);
        MaterialDialog dialog = new MaterialDialog.Builder(manager).adapter(adapter, new LinearLayoutManager(manager)).build();
        // The adapter is given the dialog so a row tap can close it.
        adapter.setDialog(dialog);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is Berlin, so the callback gets which = 1 and text Berlin, giving "1 Berlin".
        dialog.getRecyclerView().getChildAt(1).performClick();
        assertEquals("1 Berlin", picked[0]);
        assertFalse(dialog.isShowing());
    }
}
