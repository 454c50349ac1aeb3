/*
 * Fills the detail rows (humidity, UV index, moon phase, precipitation and wind) on the 5-column
 * views built by BaseWidgetProvider5x. It works on the fields that super.updateWidget leaves set,
 * then pushes the same RemoteViews a second time.
 */
package com.bridatro.weatherradarmaps.ui.widgets.transparent;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

public abstract class DetailedWidgetProvider5x extends BaseWidgetProvider5x {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The base builds and publishes the main views and sets remoteViews and weatherEntity.
        super.updateWidget(context, appWidgetManager, appWidgetId);
        if (remoteViews != null) {
            if (weatherEntity != null) {
                // Scales the humidity fraction to a whole percent: 0.82 becomes 82.0, rounds to 82
                // and shows "82%".
                remoteViews.setTextViewText(R.id.tv_humidity, String.valueOf(Math.round(weatherEntity.getCurrently().getHumidity() * 100.0)) + "%");

                remoteViews.setTextViewText(R.id.tv_uv_index, WeatherUtils.getUvIndexText(context, weatherEntity.getCurrently().getUvIndex()));
                // Moon phase comes from the first daily entry, so that list must not be empty
                // here.
                remoteViews.setImageViewResource(R.id.iv_moon_phases, WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));

                StringBuilder stringBuilder = new StringBuilder();

                // The precipitation type is shown in brackets, then the probability truncated by
                // the int cast: 0.376 × 100 = 37.6 gives "(type) 37%".
                stringBuilder.append("(" + WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType()) + ")");
                try {
                    stringBuilder.append(" ");
                    stringBuilder.append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                } catch (NumberFormatException e) {
                    stringBuilder.append(" 0");
                }
                stringBuilder.append("%");

                remoteViews.setTextViewText(R.id.tv_rain_probability, stringBuilder.toString());

                remoteViews.setTextViewText(R.id.tv_wind, WeatherUtils.formatWindSpeed(context, weatherEntity.getCurrently().getWindSpeed()));
            } else {
                // Without weather the four text rows get "--" placeholders; the moon icon keeps
                // the layout's default.
                remoteViews.setTextViewText(R.id.tv_wind, "--");
                remoteViews.setTextViewText(R.id.tv_rain_probability, "--");
                remoteViews.setTextViewText(R.id.tv_humidity, "--");
                remoteViews.setTextViewText(R.id.tv_uv_index, "--");
            }
            // Publishes again so the host shows the detailed rows over the base's earlier update.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
