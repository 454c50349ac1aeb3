/*
 * Builds and publishes the layout for one 5-column weather widget instance, following the same
 * path as the 4-column base: load the widget's address, then fill the views from stored weather or
 * show placeholders and start a refresh. The results stay in protected fields for subclasses to
 * extend. Unlike the 4-column version, the date is written only after an address is found. Without
 * stored weather, the date uses the fixed pattern "EEEE, MMMM dd" instead of getDateText.
 */
package com.bridatro.weatherradarmaps.ui.widgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.common.NetworkUtils2;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetAddressLoader;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.ui.widgets.base.AbstractWidgetProvider;

import java.util.TimeZone;

/**
 * Abstract; the concrete 5-column widgets choose the layout through getLayoutId.
 */
public abstract class BaseWidgetProvider5x extends AbstractWidgetProvider {
    /**
     * Rebuilt on each update and read by subclasses after super.updateWidget, together with the
     * two fields below.
     */
    protected RemoteViews remoteViews;
    protected WeatherEntity weatherEntity;
    protected Address address;

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Lazily created on the first update from the data source's underlying source, then
        // reused.
        if (addressLoader == null)
            addressLoader = new WidgetAddressLoader(dataSource.getSource());

        int addressId = WidgetUpdater.getAddressId(context, appWidgetId);
        // May be null for a widget with no usable address, which switches to the empty layout.
        address = addressLoader.loadAddress(context, addressId, appWidgetId);
        remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        // Opacity style is applied before any content; the empty-layout path replaces this object,
        // so the style reaches it only if createEmptyViews applies it.
        applyStyle(context, remoteViews, appWidgetId, WidgetOpacity.getOpacity(context));

        if (address == null) {
            remoteViews = createEmptyViews(context, appWidgetId);
        } else {
            weatherEntity = address.getWeatherEntity();
            // A current-location address shows a generic label while its name is switched off in
            // the widget settings, not its stored name.
            if (address.isCurrentAddress() && !WidgetOpacity.isShowCurrentLocation(context))
                remoteViews.setTextViewText(R.id.tv_address_name, context.getString(R.string.txt_current_location));
            else
                remoteViews.setTextViewText(R.id.tv_address_name, address.getAddressName());

            // Device-zone date as a default, overwritten below when stored weather gives the
            // address's own zone.
            remoteViews.setTextViewText(R.id.tv_widget_date, getDateText(context, TimeZone.getDefault().getID(), null));

            // Becomes true only when a refresh is actually started, which later swaps the refresh
            // icon for its animation.
            boolean refreshing = false;

            if (weatherEntity != null) {

                // Offset from the weather's time zone, used so the clock shows the address's local
                // time.
                int timeZoneOffset = WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone());

                remoteViews.setTextViewText(R.id.tv_widget_date, getDateText(context, weatherEntity.getTimezone(), weatherEntity.getCurrently()));

                remoteViews.setTextViewText(R.id.tv_summary, WeatherUtils.getSummaryText(weatherEntity.getCurrently().getSummary(), context));

                remoteViews.setImageViewResource(R.id.iv_summary, WeatherUtils.getWeatherIconRes(weatherEntity.getCurrently().getIcon(), weatherEntity.getCurrently().getSummary()));

                // Under "C" each value is rounded, converted, then rounded again, so the
                // conversion input is a whole number; otherwise the stored value is just rounded.
                // Today's max and min are read from index 0 of the daily data.
                if (temperatureUnit.equals("C")) {
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(WeatherUtils.convertToCelsius(Math.round(weatherEntity.getCurrently().getTemperature())))));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(WeatherUtils.convertToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())))));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(WeatherUtils.convertToCelsius(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_temp, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                    remoteViews.setTextViewText(R.id.tv_temp_max, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                    remoteViews.setTextViewText(R.id.tv_temp_min, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                }

                // "12h" writes "hh:mm" and the AM/PM marker separately; any other setting writes
                // "HH:mm" and clears the marker.
                if (timeFormat.equals("12h")) {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateFormatter.formatCurrentTime(timeZoneOffset, "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, DateFormatter.formatCurrentTime(timeZoneOffset, "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, DateFormatter.formatCurrentTime(timeZoneOffset, "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }

                applyAddressStyle(context, address, weatherEntity);

            } else {
                // Needs both a due refresh for this address id and a network; if either fails,
                // only placeholders are shown and no spinner appears.
                if (WidgetUpdater.needsRefresh(address.getId()) && NetworkUtils2.hasNetwork(context)) {
                    refreshing = true;
                    refreshAddress(context, address);
                }

                // No weather zone is known here, so the date comes from the device clock with a
                // fixed weekday, month and day pattern.
                remoteViews.setTextViewText(R.id.tv_widget_date, NetworkUtils2.formatTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
                remoteViews.setTextViewText(R.id.tv_summary, "--");
                remoteViews.setTextViewText(R.id.tv_temp, "--");
                remoteViews.setTextViewText(R.id.tv_temp_max, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min, "--");
                remoteViews.setImageViewResource(R.id.iv_summary, R.drawable.ic_cloudy_max);

                if (timeFormat.equals("12h")) {
                    // Same split as above, but from the device's current time, since no zone
                    // offset exists without weather data.
                    remoteViews.setTextViewText(R.id.tv_widget_hour, NetworkUtils2.formatTime(System.currentTimeMillis(), "hh:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, NetworkUtils2.formatTime(System.currentTimeMillis(), "a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_widget_hour, NetworkUtils2.formatTime(System.currentTimeMillis(), "HH:mm"));
                    remoteViews.setTextViewText(R.id.tv_time_type, "");
                }

            }

            // Applied in both branches, ahead of the spinner toggle, so that toggle decides the
            // final visibility of the two refresh views.
            applyWidgetSettings(context, appWidgetId);

            // Show the loading animation while the address is being refreshed
            if (refreshing) {
                remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }

            applyAddressViews(context, remoteViews, appWidgetId, address);
        }
        // Reached on every path, so the empty layout is published too.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

}
