/*
 * Maps a weather icon name to a widget background drawable resource id. A null name, or any name
 * not listed, gets the default background.
 */
package com.bridatro.weatherradarmaps.utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class WidgetBackgroundMapper {

    public static int getWidgetBackground(String iconName) {
        // The early return is needed because switching on a null String throws
        // NullPointerException.
        if (iconName == null) {
            return R.drawable.default_bg_widget;
        }
        int result = R.drawable.default_bg_widget;
        // Matching uses String.equals, so it is exact and case-sensitive; e.g. "Rain" or "rain "
        // falls through to the default background.
        switch (iconName) {
            case "partly-cloudy-day":
                result = R.drawable.partly_cloudy_day_widget_bg;
                break;
            case "partly-cloudy-night":
                result = R.drawable.partly_cloudy_night_widget_bg;
                break;
            case "clear-day":
                result = R.drawable.clear_day_widget_bg;
                break;
            case "clear-night":
                result = R.drawable.clear_night_widget_bg;
                break;
            case "night":
                result = R.drawable.night_widget_bg;
                break;
            case "rain":
                result = R.drawable.rain_widget_bg;
                break;
            case "wind":
                result = R.drawable.wind_widget_bg;
                break;
            case "fog":
                result = R.drawable.fog_widget_bg;
                break;
            case "cloudy":
                result = R.drawable.cloudy_widget_bg;
                break;
            case "snow":
                result = R.drawable.snow_bg;
                break;
            case "sleet":
                result = R.drawable.sleet_widget_bg;
                break;
            default:
                break;
        }
        return result;
    }
}
