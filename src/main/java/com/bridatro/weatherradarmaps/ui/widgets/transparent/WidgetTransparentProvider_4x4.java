/*
 * A four-row, 4-column transparent widget using the detailed update and then an extra pass. The
 * extra pass applies applyWidgetOverrides and WeatherUtils.refreshWidgetState to the already
 * filled views and publishes them once more.
 */
package com.bridatro.weatherradarmaps.ui.widgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

public class WidgetTransparentProvider_4x4 extends DetailedWidgetProvider4x {

    @Override
    public Class getProviderClass() {
        return WidgetTransparentProvider_4x4.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // The layout is the first match among note8, s8 and highlight, else the plain 4x4 layout.
        return isNote8(context) ? R.layout.view_widget_transparent_4x4_note8 : isS8(context) ? R.layout.view_widget_transparent_4x4_s8 : isHighlight(context) ? R.layout.view_widget_transparent_4x4_hl : R.layout.view_widget_transparent_4x4;
    }

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Runs the base and detail passes, each of which publishes, before the override step
        // below.
        super.updateWidget(context, appWidgetManager, appWidgetId);
        if (remoteViews != null) {
            applyWidgetOverrides(context, remoteViews, appWidgetId);
            WeatherUtils.refreshWidgetState(context, appWidgetId);
            // Final publish, so the host ends up with the overridden views.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public int getRowCount() {
        return 4;
    }
}
