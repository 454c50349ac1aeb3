/*
 * Checks the two widget screens under Robolectric. AppWidgetSettingActivity's switches and opacity
 * slider are stored and pushed to a widget created through ShadowAppWidgetManager.
 * AppWidgetsGuideActivity's preview list opens a four-page guide, and its menu starts the
 * settings. Every click that posts work is followed by an idle of the main looper, so dialogs,
 * fragment transactions and widget redraws have run before anything is asserted. The settings test
 * first points the activity's widget service at the application's manager through
 * shareWidgetManager, so the redraw reaches the widget the test created.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.TestPlaces;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;
import com.bridatro.weatherradarmaps.ui.widgets.transparent.WidgetTransparentProvider_5x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The switches and the opacity's Apply are stored, and the widgets are redrawn with them. */
    @Test
    public void applyStoresOpacityAndOptionsAndRedraws() {
        TestPlaces.addWithWeather("Hanoi", 21.03, 105.85);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetTransparentProvider_5x2.class, R.layout.view_widget_transparent_5x2);
        AppWidgetSettingActivity activity = Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
        // Must run before any click that redraws. Otherwise the activity would redraw through
        // another manager instance, and the widget created above would not change.
        shareWidgetManager(activity);

        // Both switches start on, so each click turns one off; the widget then hides its settings
        // button and its time row.
        activity.findViewById(R.id.switch_show_setting_on_widget).performClick();
        activity.findViewById(R.id.switch_show_date_time).performClick();
        activity.findViewById(R.id.rl_change_opacity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar opacity = activity.findViewById(R.id.seek_bar_opacity);
        // The slider opens at 40 and is moved to 80. Apply stores 0.8, and the background alpha
        // becomes 0.8 × 255 = 204.
        assertEquals(40, opacity.getProgress());
        opacity.setProgress(80);
        activity.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.8F, WidgetOpacity.getOpacity(app), 0.001F);
        View view = widgets.getViewFor(id);
        assertEquals(204, ((ImageView) view.findViewById(R.id.iv_widget_background)).getImageAlpha());
        assertEquals(View.GONE, view.findViewById(R.id.iv_widget_settings).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_widget_time).getVisibility());
        assertEquals("Hanoi", ((TextView) view.findViewById(R.id.tv_address_name)).getText().toString());
    }

    /** A preview opens the four-step guide, which ends back at the previews; the menu opens the settings. */
    @Test
    public void guideWalksFourStepsAndMenuOpensSettings() {
        AppWidgetsGuideActivity activity = Robolectric.buildActivity(AppWidgetsGuideActivity.class).setup().get();
        RecyclerView previews = activity.findViewById(R.id.rv_app_widgets);
        // Before a measure and layout the RecyclerView has bound no children, and getChildAt would
        // return null. The 4000-pixel height lets enough rows bind for child 9 to exist.
        previews.measure(0, 0);
        previews.layout(0, 0, 1000, 4000);
        assertEquals(16, previews.getAdapter().getItemCount());
        previews.getChildAt(9).performClick();
        // Idling runs the fragment transaction that shows the guide and sets the action-bar title.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager_widget_guide);
        assertEquals(activity.getString(R.string.lbl_how_to_add_widget), activity.getSupportActionBar().getTitle());
        // Pages 0 to 2 show Next and each click advances one page. The fourth page shows the step
        // description and the closing label, and its click pops the guide off the back stack.
        for (int step = 0; step < 3; step++) {
            assertEquals(step, pager.getCurrentItem());
            assertEquals(activity.getString(R.string.lbl_next), ((TextView) activity.findViewById(R.id.tv_next_guide)).getText().toString());
            activity.findViewById(R.id.ll_next_page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.findViewById(R.id.tv_step_description));
        assertEquals(activity.getString(R.string.lbl_ok_got_it), ((TextView) activity.findViewById(R.id.tv_next_guide)).getText().toString());
        activity.findViewById(R.id.ll_next_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(activity.getString(R.string.lbl_app_widgets), activity.getSupportActionBar().getTitle());

        // The menu item starts the settings screen as a plain started activity, read from the
        // application's shadow.
        shadowOf(activity).clickMenuItem(R.id.action_widget_settings);
        assertEquals(AppWidgetSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Robolectric keeps widgets per AppWidgetManager instance, where a device has one service behind
    // every context: the activity is given the application's.
    private void shareWidgetManager(Activity activity) {
        // Unwraps the activity's chain of ContextWrapper bases down to the ContextImpl, whose
        // shadow answers getSystemService, and puts the application's manager there so both share
        // one widget list.
        Context base = activity;
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.APPWIDGET_SERVICE, AppWidgetManager.getInstance(app));
    }
}
