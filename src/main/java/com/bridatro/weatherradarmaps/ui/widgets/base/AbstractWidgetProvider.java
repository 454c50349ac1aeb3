/*
 * Shared base for the widget providers of each size. It turns update broadcasts into per-widget
 * calls to the subclass's updateWidget, handles the refresh button's broadcast, and offers helpers
 * that subclasses call while building one widget's RemoteViews. Units and time format are read
 * once in onUpdate, before the loop. applyStyle must come first, because it keeps the views that
 * applyWidgetSettings and applyAddressStyle then change. Each tap gets a PendingIntent whose
 * request code is unique to the widget and the kind of tap, and refreshes are queued to
 * WidgetService with the place's id.
 */
package com.bridatro.weatherradarmaps.ui.widgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.WidgetService;
import com.bridatro.weatherradarmaps.ui.settings.SettingsActivity;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetAddressLoader;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.TimeZone;

/**
 * Base of the home-screen widgets. Subclasses build the views of one widget in updateWidget;
 * this class supplies the settings, styling and taps shared by all sizes.
 */
public abstract class AbstractWidgetProvider extends AppWidgetProvider {
    /**
     * Action of the refresh button's broadcast; it is sent to this provider's own class and
     * matched in onReceive.
     */
    private static final String ACTION_REFRESH = "WIDGET_REFRESH";

    /**
     * Where widgets read stored places and weather.
     */
    protected static class DataSource {
        /**
         * Returns the shared SDK instance on each call.
         */
        public WeatherSdk getSource() {
            return WeatherSdk.getInstance();
        }
    }

    /**
     * One per provider instance; subclasses reach stored places and weather through it.
     */
    protected final DataSource dataSource = new DataSource();
    protected WidgetAddressLoader addressLoader;

    /**
     * "C" or "F", and "12h" or "24h", read from the settings before each update.
     */
    protected String temperatureUnit = "C";
    /**
     * These defaults hold only until onUpdate reads the settings.
     */
    protected String timeFormat = "24h";

    // The views being built for the current widget; applyStyle sets it.
    private RemoteViews views;

    public abstract void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    public abstract Class getProviderClass();

    public abstract int getLayoutId(Context context);

    /**
     * How many home-screen cells high the widget is made for.
     */
    public abstract int getRowCount();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Read before the loop so every widget in this batch uses the same units and format.
        temperatureUnit = WeatherUtils.getTemperatureUnit();
        timeFormat = AppPreferences.getInstance().isFormatTime12h() ? "12h" : "24h";
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resized widget is redrawn for its new size.
        onUpdate(context, appWidgetManager, new int[] {appWidgetId});
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so the standard widget broadcasts still reach onUpdate and the other
        // callbacks.
        super.onReceive(context, intent);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            // The refresh button: the spinner shows until WidgetService redraws the widget.
            long addressId = intent.getLongExtra("ADDRESS_ID", 0);
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (addressId != 0) {
                enqueueRefresh(context, addressId);
                // A fresh RemoteViews with only the two visibility changes;
                // partiallyUpdateAppWidget merges them into what is shown instead of replacing the
                // layout.
                RemoteViews spinner = new RemoteViews(context.getPackageName(), getLayoutId(context));
                spinner.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                spinner.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, spinner);
            }
        }
    }

    /**
     * Galaxy Note8 models.
     */
    public boolean isNote8(Context context) {
        // Prefix match on the model string; a null model gives false.
        return Build.MODEL != null && Build.MODEL.startsWith("SM-N950");
    }

    /**
     * Galaxy S8 and S8+ models.
     */
    public boolean isS8(Context context) {
        // Same prefix test, with two prefixes.
        return Build.MODEL != null && (Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955"));
    }

    /**
     * A nearly clear background leaves the text on the wallpaper, so it is drawn highlighted
     * (bold, with a stronger shadow).
     */
    public boolean isHighlight(Context context) {
        // Example: opacity 0.2 is below 0.3, so the text is highlighted; the default 0.4 is not.
        return WidgetOpacity.getOpacity(context) < 0.3F;
    }

    /**
     * The date of the reading, or of now without one, in the given zone and the user's date
     * format.
     */
    public String getDateText(Context context, String timezone, Currently currently) {
        // The reading's time is in seconds and is scaled to milliseconds; with no reading, the
        // current time is used.
        long time = currently != null ? currently.getTime() * 1000L : System.currentTimeMillis();
        return DateFormatter.formatDateInZone(context, time, timezone);
    }

    /**
     * Sets the background to the chosen opacity; the views are kept for the steps that follow.
     */
    public void applyStyle(Context context, RemoteViews remoteViews, int appWidgetId, float opacity) {
        views = remoteViews;
        // Calls setImageAlpha by name on the background view, with a value from 0 to 255.
        remoteViews.setInt(R.id.iv_widget_background, "setImageAlpha", WidgetOpacity.getBackgroundAlpha(opacity));
    }

    /**
     * The widget for when no place is saved: placeholders, the time, and a tap that opens the
     * app to add a place.
     */
    public RemoteViews createEmptyViews(Context context, int appWidgetId) {
        RemoteViews emptyViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        // applyStyle runs first here so that applyWidgetSettings below writes to these views.
        applyStyle(context, emptyViews, appWidgetId, WidgetOpacity.getOpacity(context));
        emptyViews.setTextViewText(R.id.tv_address_name, context.getString(R.string.widget_no_address));
        emptyViews.setTextViewText(R.id.tv_widget_date, getDateText(context, TimeZone.getDefault().getID(), null));
        // The default zone's offset from UTC at this moment, including daylight saving, used for
        // the clock text.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // 12h shows, for example, 07:05 with the AM/PM marker in the separate label; 24h shows
        // 19:05 and clears the label.
        if (timeFormat.equals("12h")) {
            emptyViews.setTextViewText(R.id.tv_widget_hour, DateFormatter.formatCurrentTime(offset, "hh:mm"));
            emptyViews.setTextViewText(R.id.tv_time_type, DateFormatter.formatCurrentTime(offset, "a"));
        } else {
            emptyViews.setTextViewText(R.id.tv_widget_hour, DateFormatter.formatCurrentTime(offset, "HH:mm"));
            emptyViews.setTextViewText(R.id.tv_time_type, "");
        }
        emptyViews.setTextViewText(R.id.tv_summary, "--");
        emptyViews.setTextViewText(R.id.tv_temp, "--");
        emptyViews.setTextViewText(R.id.tv_temp_max, "--");
        emptyViews.setTextViewText(R.id.tv_temp_min, "--");
        applyWidgetSettings(context, appWidgetId);
        // With no place there is nothing to refresh.
        emptyViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
        // Address 0 adds no ADDRESS_ID extra to the intent.
        emptyViews.setOnClickPendingIntent(R.id.fr_widget_root, openApp(context, appWidgetId, 0, false));
        return emptyViews;
    }

    /**
     * Marks the current location's name.
     */
    public void applyAddressStyle(Context context, Address address, WeatherEntity weatherEntity) {
        // A resource id of 0 sets no drawable, so only the current location gets the left icon.
        views.setTextViewCompoundDrawables(R.id.tv_address_name,
                address.getIsCurrentAddress() ? R.drawable.ic_location_widget : 0, 0, 0, 0);
    }

    /**
     * Asks WidgetService to fetch the place's weather; it redraws the widgets when done.
     */
    public static void refreshAddress(Context context, Address address) {
        // getId is unboxed, so the address must already have an id.
        enqueueRefresh(context, address.getId().longValue());
    }

    /**
     * Applies the widget settings: the settings button, the date and time, and the calendar and
     * alarm shortcuts on them, cleared when switched off. The refresh button shows, its spinner does not.
     */
    public void applyWidgetSettings(Context context, int appWidgetId) {
        views.setViewVisibility(R.id.iv_widget_settings, WidgetOpacity.isShowSettingOnWidget(context) ? View.VISIBLE : View.GONE);
        // Request code kind 1 keeps this PendingIntent apart from the tap on the widget body,
        // which targets the same activity.
        views.setOnClickPendingIntent(R.id.iv_widget_settings, openApp(context, appWidgetId, 0, true));
        views.setViewVisibility(R.id.ll_widget_time, WidgetOpacity.isShowDateTime(context) ? View.VISIBLE : View.GONE);
        if (WidgetOpacity.isOpenCalendar(context)) {
            // The calendar content URI with /time/ and a millisecond value opens the calendar at
            // that moment, which here is now.
            Uri.Builder today = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
            ContentUris.appendId(today, System.currentTimeMillis());
            Intent calendar = new Intent(Intent.ACTION_VIEW).setData(today.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            views.setOnClickPendingIntent(R.id.tv_widget_date,
                    PendingIntent.getActivity(context, requestCode(appWidgetId, 2), calendar, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // A null PendingIntent removes the tap, so turning a shortcut off takes effect on the
            // next redraw.
            views.setOnClickPendingIntent(R.id.tv_widget_date, null);
        }
        if (WidgetOpacity.isOpenAlarm(context)) {
            Intent alarms = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            views.setOnClickPendingIntent(R.id.tv_widget_hour,
                    PendingIntent.getActivity(context, requestCode(appWidgetId, 3), alarms, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            views.setOnClickPendingIntent(R.id.tv_widget_hour, null);
        }
        // Resets the refresh control on every redraw, which ends a spinner that onReceive showed.
        views.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
        views.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
    }

    /**
     * A tap on the widget opens the app at its place; the refresh button refreshes that place.
     */
    public void applyAddressViews(Context context, RemoteViews remoteViews, int appWidgetId, Address address) {
        remoteViews.setOnClickPendingIntent(R.id.fr_widget_root, openApp(context, appWidgetId, address.getId(), false));
        // Broadcast to the subclass's own provider class, so onReceive here handles it.
        Intent refresh = new Intent(context, getProviderClass())
                .setAction(ACTION_REFRESH)
                .putExtra("ADDRESS_ID", address.getId().longValue())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh_widget,
                PendingIntent.getBroadcast(context, requestCode(appWidgetId, 4), refresh, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A widget the user resized to fewer rows than its layout is made for drops the detail block,
     * so the rest still fits.
     */
    public void applyWidgetOverrides(Context context, RemoteViews remoteViews, int appWidgetId) {
        // Options may be null; minHeight then stays 0, which counts as unknown and keeps the
        // detail shown.
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        int minHeight = options == null ? 0 : options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        // A launcher cell is about 70 dp high, less 30 dp of margins for the whole widget.
        boolean shrunk = minHeight > 0 && minHeight < 70 * getRowCount() - 30;
        remoteViews.setViewVisibility(R.id.ll_widget_detail, shrunk ? View.GONE : View.VISIBLE);
    }

    private PendingIntent openApp(Context context, int appWidgetId, long addressId, boolean widgetSettings) {
        // The launcher screen passes both extras on to the home screen.
        Intent intent = new Intent(context, SettingsActivity.class);
        // With CLEAR_TOP, an existing SettingsActivity in the task is brought forward and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (addressId != 0) {
            intent.putExtra("ADDRESS_ID", addressId);
        }
        if (widgetSettings) {
            // The flag is passed as the string "true", not as a boolean.
            intent.putExtra("OPEN_WIDGET_SETTINGS", "true");
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent, so for the
        // same widget the latest address id wins.
        return PendingIntent.getActivity(context, requestCode(appWidgetId, widgetSettings ? 1 : 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void enqueueRefresh(Context context, long addressId) {
        Intent intent = new Intent();
        // Carries only extras, a refresh flag and the place's id, which are handed to
        // WidgetService's queue.
        intent.putExtra("WIDGET_REFRESH", true);
        intent.putExtra("ADDRESS_ID", addressId);
        WidgetService.enqueueWidget(context, intent);
    }

    // Each widget has its own pending intents, one per kind of tap.
    private static int requestCode(int appWidgetId, int kind) {
        // Kinds run from 0 to 4: open app, widget settings, calendar, alarms and refresh. Widget
        // 37 gets 370 to 374 and widget 38 starts at 380, so codes never overlap while kind stays
        // below 10.
        return appWidgetId * 10 + kind;
    }
}
