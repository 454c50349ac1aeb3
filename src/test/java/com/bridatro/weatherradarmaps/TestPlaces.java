/*
 * Test helper that puts a place into the SDK's store and blocks until its weather arrives, so
 * tests work with real stored data. addWithWeather saves the place, starts WeatherFetchTask and
 * waits on a flag its listener sets. waitFor pumps the main looper while waiting so anything the
 * task posts to the main thread can run.
 */
package com.bridatro.weatherradarmaps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper: places in the app's store, with weather fetched the way the app fetches it. */
public final class TestPlaces {
    private TestPlaces() {
    }

    /** Saves a place and fetches its weather through WeatherFetchTask; returns the stored place. */
    public static Address addWithWeather(String name, double lat, double lng) {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        WeatherSdk.getInstance().getAddressManager().addAddress(address);
        // Read after addAddress, so it is the stored place's id, used both for the fetch and for
        // the reload.
        final long id = address.getId();
        // A one-element array gives the anonymous listener a flag it can set, since captured
        // locals must be effectively final.
        final boolean[] done = new boolean[1];
        new WeatherFetchTask(RuntimeEnvironment.getApplication(), new WeatherFetchListener() {
            // Only success sets the flag, so a failed fetch ends in waitFor's timeout assertion.
            @Override
            public void onSuccess(String message, long addressId) {
                done[0] = true;
            }
        }).fetch(lat, lng, id);
        waitFor(() -> done[0]);
        // Re-read from the store so the caller gets the place with its fetched weather, not the
        // object built above.
        return WeatherSdk.getInstance().getAddressManager().getAddressById(id);
    }

    /** Runs the main looper until the condition holds, while the SDK's worker threads finish (5 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Tested before each pass and capped at 5 s of wall time; each pass idles the main looper,
        // then sleeps 10 ms to let worker threads progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it, so callers can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs anything posted just as the condition turned true or time ran out,
        // before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
