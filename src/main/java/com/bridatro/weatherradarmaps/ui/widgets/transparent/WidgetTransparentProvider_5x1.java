/*
 * A one-row, 5-column transparent widget using the base 5-column update; the layout is picked by
 * the first matching check among note8, s8 and highlight, else the default.
 */
package com.bridatro.weatherradarmaps.ui.widgets.transparent;

import android.content.Context;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class WidgetTransparentProvider_5x1 extends BaseWidgetProvider5x {

    @Override
    public Class getProviderClass() {
        return WidgetTransparentProvider_5x1.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // Checked in order; only the first true check picks the layout.
        return isNote8(context) ? R.layout.view_widget_transparent_5x1_note8 : isS8(context) ? R.layout.view_widget_transparent_5x1_s8 : isHighlight(context) ? R.layout.view_widget_transparent_5x1_hl : R.layout.view_widget_transparent_5x1;
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
