/*
 * Smoke test of a cold start under Robolectric. The application object registers itself and sets
 * up the weather SDK, the package's launcher entry resolves to SettingsActivity, and that activity
 * inflates with its settings toggles.
 */
package com.bridatro.weatherradarmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.ToggleButton;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.jndwork.weathersdk.WeatherSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** BaseApplication's onCreate runs, and the launcher activity shows its toggles. */
    @Test
    public void appStartsAndLauncherShowsToggles() {
        // Robolectric creates the application from the manifest and runs its onCreate before the
        // test body, so getInstance must already return the same object.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(WeatherSdk.getInstance().getAddressManager());

        // Resolved through the package manager as a home screen would, so changing the manifest's
        // launcher activity fails this check.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume to visible, so its views
        // are inflated and bound.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
        ToggleButton lockScreen = activity.findViewById(R.id.tgLock_settings);
        // The lock toggle showing its off text means the lock screen starts disabled on a fresh
        // install.
        assertEquals(lockScreen.getTextOff(), lockScreen.getText());
        assertNotNull(activity.findViewById(R.id.tgTemperature_setting));
        assertNotNull(activity.findViewById(R.id.tg_notifi_on_going_settings));
    }
}
