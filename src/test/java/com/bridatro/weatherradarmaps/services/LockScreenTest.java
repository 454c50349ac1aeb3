/*
 * Exercises the lock-screen weather end to end under Robolectric. A screen-off broadcast reaches
 * the receiver that RegisterLockScreenService registers, which starts LockScreenService, and that
 * service adds its view to the window manager. setUp grants the overlay permission, enables the
 * lock screen and starts RegisterLockScreenService, so every test begins with the receiver
 * registered. Tests read added views through the window-manager shadow, and started and stopped
 * services through the application shadow.
 */
package com.bridatro.weatherradarmaps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;
import com.jndwork.weathersdk.models.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** The lock-screen weather, from the screen-off broadcast to the overlay window and back. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The window-manager shadow lists the views the overlay services add; an empty list means
        // the lock screen is gone.
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.getInstance().setLockScreenEnabled(true);
        // The receiver is kept in a static field, which outlives the previous test's application.
        ReflectionHelpers.setStaticField(RegisterLockScreenService.class, "lockScreenReceiver", null);
        // Started after the static field is cleared, the service registers a new receiver for this
        // test's application.
        Robolectric.buildService(RegisterLockScreenService.class).create().startCommand(0, 1);
    }

    /** The screen goes off: the lock screen service is started, as LockScreenReceiver asks. */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestPlaces.waitFor(() -> true);
        // Takes one intent off the started-service queue; null means the screen-off started no
        // service.
        return shadowOf(app).getNextStartedService();
    }

    private View showLockScreen() {
        Intent started = screenOff();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        // The service is built with the very intent the receiver sent, so whatever that intent
        // carries reaches onStartCommand.
        Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
        TestPlaces.waitFor(() -> !windows.getViews().isEmpty());
        // The first added view is taken as the lock screen, so no other overlay may be up at this
        // point.
        return windows.getViews().get(0);
    }

    @Test
    public void screenOffShowsPlaceWeatherAndUnlockBarRemovesIt() {
        Address paris = TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        // With Fahrenheit on, the expected text is the stored temperature simply rounded, so a
        // stored 68.4 shows as 68.
        AppPreferences.getInstance().setFahrenheitTemperature(true);
        View lock = showLockScreen();

        String temperature = String.valueOf(Math.round(paris.getWeatherEntity().getCurrently().getTemperature()));
        assertEquals("Paris", ((TextView) lock.findViewById(R.id.tv_address_lock)).getText().toString());
        assertEquals(temperature, ((TextView) lock.findViewById(R.id.tv_temperature_lock)).getText().toString());
        RecyclerView hours = lock.findViewById(R.id.rv_hour_weather);
        // At least one hourly row must be bound to the list.
        assertTrue(hours.getAdapter().getItemCount() > 0);
        // The details page, next to the first.
        assertEquals("Paris", ((TextView) lock.findViewById(R.id.tv_name_lock)).getText().toString());
        assertEquals(temperature, ((TextView) lock.findViewById(R.id.tv_temperature_lock_details)).getText().toString());

        View bar = lock.findViewById(R.id.iv_unlock);
        long t = SystemClock.uptimeMillis();
        // The drag starts half the bar's height in from its left edge at mid-height, reaches the
        // right edge 50 ms later and lifts after another 50 ms.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        // The swipe across the whole bar must remove the overlay view.
        TestPlaces.waitFor(() -> windows.getViews().isEmpty());
    }

    /** The settings overlay's Done stores both toggles; the lock toggle off stops it all. */
    @Test
    public void settingsDoneStoresTogglesAndLockOffStops() {
        TestPlaces.addWithWeather("Paris", 48.85, 2.35);
        View lock = showLockScreen();

        lock.findViewById(R.id.iv_setting_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ToggleButton lockToggle = dialog.findViewById(R.id.tg_lock_screen_menu);
        ToggleButton dailyToggle = dialog.findViewById(R.id.tg_notifi_screen_menu);
        // On opening, the dialog mirrors the stored settings: lock on from setUp, daily off by
        // default.
        assertTrue(lockToggle.isChecked());
        assertFalse(dailyToggle.isChecked());
        // The lock screen stays up under its settings.
        assertTrue(windows.getViews().contains(lock));
        // Each click flips its toggle, so lock goes off and daily goes on; Done then stores both.
        lockToggle.performClick();
        dailyToggle.performClick();
        dialog.findViewById(R.id.tvDoneLock).performClick();
        TestPlaces.waitFor(() -> windows.getViews().isEmpty());

        assertFalse(AppPreferences.getInstance().isLockScreenEnabled());
        assertTrue(AppPreferences.getInstance().isDailyNotification());
        // Done also stops RegisterLockScreenService, which is read from the stopped-service queue.
        assertEquals(RegisterLockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Turned off, the next screen event only stops the lock screen.
        assertNull(screenOff());
        // With the setting off, the screen-off still reaches the receiver, but it stops
        // LockScreenService instead of starting it.
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A call in progress refuses the audio focus, and no lock screen is started. */
    @Test
    public void screenOffDuringCallStartsNothing() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The shadow answers the next audio-focus request with failure, which is how the receiver
        // sees a call in progress.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertNull(screenOff());
    }

    /** A brief loss of the audio focus leaves no thread behind once its check has run. */
    @Test
    public void transientFocusLossLeavesNoThread() {
        screenOff();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Takes a snapshot of the live threads; the wait ends only when every live thread was
        // already in it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The screenOff call above made the focus request whose listener is called here.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        TestPlaces.waitFor(() -> before.containsAll(Thread.getAllStackTraces().keySet()));
    }

    /** First-run settings: switching it on without the overlay permission asks, and a refusal unchecks it. */
    @Test
    public void lockToggleWithoutPermissionAsksAndStaysOff() {
        // Permission is withdrawn after setUp, so the settings screen must ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton toggle = activity.findViewById(R.id.tgLock_settings);
        toggle.performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(LockScreenManager.REQUEST_OVERLAY_PERMISSION, request.requestCode);
        // A cancelled result while the permission is still missing must leave the toggle
        // unchecked.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());
    }
}
