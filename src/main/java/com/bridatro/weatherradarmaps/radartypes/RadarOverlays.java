/*
 * Translates OverlayKind names into what a map page inside a WebView expects: overlay ids, unit
 * labels read from AppPreferences, URL query fragments, localized labels and the selectable list.
 * showLayerAt moves the map and then calls applyLayer, which sets the overlay and then calls
 * applyUnit, so the overlay switch is sent before any unit change. Keys are compared as strings,
 * mostly ignoring case, so any value passed in should be an OverlayKind name such as defaultLayer.
 * Unit choices are read from preferences on each call and are not cached.
 */
package com.bridatro.weatherradarmaps.radartypes;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.common.Logger;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.Precipitation;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps OverlayKind names to the ids and units used by the map page in a WebView. The page is
 * driven through javascript: URLs calling W.map, W.store and W.overlays.
 */
public class RadarOverlays {

    /**
     * Static and writable by any caller, so its value is shared across the process; it starts as
     * true.
     */
    public static boolean reloadPending = true;

    /**
     * Holds the enum name "WIND", which is the form the lookups below compare against, not the
     * page id "wind".
     */
    public static String defaultLayer = OverlayKind.WIND.toString();

    /**
     * Maps an OverlayKind name to the page's overlay id; for example, "HUMIDITY" gives "rh". Null
     * gives "", while any unrecognized name falls back to "temp", so an unknown name selects
     * temperature. WIND is compared case-sensitively, unlike the others.
     */
    public static String getOverlayId(String overlay) {
        if (overlay == null) return "";

        if (overlay.equals(OverlayKind.WIND.toString())) {
            return "wind";
        } else if (overlay.equalsIgnoreCase(OverlayKind.RAIN.toString())) {
            return "rain";
        } else if (overlay.equalsIgnoreCase(OverlayKind.TEMPERATURE.toString())) {
            return "temp";
        } else if (overlay.equalsIgnoreCase(OverlayKind.CLOUDS.toString())) {
            return "clouds";
        } else if (overlay.equalsIgnoreCase(OverlayKind.HUMIDITY.toString())) {
            return "rh";
        } else if (overlay.equalsIgnoreCase(OverlayKind.PRESSURE.toString())) {
            return "pressure";
        } else if (overlay.equalsIgnoreCase(OverlayKind.WAVES.toString())) {
            return "waves";
        } else if (overlay.equalsIgnoreCase(OverlayKind.CURRENTS.toString())) {
            return "currents";
        } else return "temp";
    }

    /**
     * Returns the unit label for an overlay, read from preferences on each call. HUMIDITY,
     * CURRENTS and unknown names give "", which applyUnit treats as nothing to send.
     */
    public static String getUnit(String overlay) {
        if (overlay == null) return "";

        // Read once at the start with km/h as the default, then reused by the WIND, CLOUDS and
        // WAVES branches.
        String windSpeedUnit = AppPreferences.getInstance().getWindSpeedUnit(WindSpeed.Kmh.toString());

        if (overlay.equalsIgnoreCase(OverlayKind.TEMPERATURE.toString())) {
            if (AppPreferences.getInstance().isFahrenheitTemperature())
                return "°F";
            else return "°C";
        } else if (overlay.equalsIgnoreCase(OverlayKind.WIND.toString())) {
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString())) {
                return "mph";
            } else if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Ms.toString())) {
                return "m/s";
            } else return "km/h";
        } else if (overlay.equalsIgnoreCase(OverlayKind.PRESSURE.toString())) {
            // Each branch reads the pressure preference again with inHg as the default, and a
            // stored value matching none of the three names gives hPa.
            if (AppPreferences.getInstance().getPressureUnit(Pressure.inHg.toString()).equalsIgnoreCase(Pressure.inHg.toString())) {
                return "inHg";
            } else if (AppPreferences.getInstance().getPressureUnit(Pressure.inHg.toString()).equalsIgnoreCase(Pressure.mmHg.toString())) {
                return "mmHg";
            } else if (AppPreferences.getInstance().getPressureUnit(Pressure.inHg.toString()).equalsIgnoreCase(Pressure.mBar.toString())) {
                return "mBar";
            } else return "hPa";
        } else if (overlay.equalsIgnoreCase(OverlayKind.CLOUDS.toString())) {
            // The clouds and waves units follow the wind speed preference rather than their own:
            // mph picks "in" or "ft", and any other value picks "mm" or "m".
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString())) {
                return "in";
            } else return "mm";
        } else if (overlay.equalsIgnoreCase(OverlayKind.RAIN.toString())) {
            // Only the RAIN unit reads the precipitation preference: "in" there gives "in", and
            // anything else gives "mm".
            if (AppPreferences.getInstance().getPrecipitationUnit().equalsIgnoreCase(Precipitation.in.toString())) {
                return "in";
            } else return "mm";
        } else if (overlay.equalsIgnoreCase(OverlayKind.WAVES.toString())) {
            if (windSpeedUnit.equalsIgnoreCase(WindSpeed.Mph.toString())) {
                return "ft";
            } else return "m";
        } else return "";
    }

    /**
     * Builds a query fragment starting with "&" for one layer; for example, TEMPERATURE with
     * Fahrenheit gives "&metric=F", and WIND with m/s gives "&metricWind=ms". Since nowLayer can
     * match at most one name, at most one block appends. HUMIDITY or an unknown name returns just
     * "&", and a null context or layer returns "".
     */
    public static String buildUrlParams(Context context, String nowLayer) {
        if (context == null || nowLayer == null) return "";

        StringBuilder unit = new StringBuilder("&");

        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.TEMPERATURE.toString())) {
            unit.append("metric=");
            if (AppPreferences.getInstance().isFahrenheitTemperature()) {
                unit.append("F");
            } else {
                unit.append("C");
            }

        }

        // CURRENTS also emits metricWind, taken from the wind speed preference.
        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.WIND.toString())
                || nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.CURRENTS.toString())) {
            unit.append("metricWind=");
            // Uses the no-argument getWindSpeedUnit, whereas getUnit passes a km/h default.
            if (AppPreferences.getInstance().getWindSpeedUnit().equalsIgnoreCase(WindSpeed.Mph.toString())) {
                unit.append("mph");
            } else if (AppPreferences.getInstance().getWindSpeedUnit().equalsIgnoreCase(WindSpeed.Ms.toString())) {
                unit.append("ms");
            } else {
                unit.append("kmh");
            }
        }

        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.PRESSURE.toString())) {
            unit.append("metricPressure=");

            if (AppPreferences.getInstance().getPressureUnit().equalsIgnoreCase(Pressure.inHg.toString())) {
                unit.append("inHg");
            } else if (AppPreferences.getInstance().getPressureUnit().equalsIgnoreCase(Pressure.mmHg.toString())) {
                unit.append("mmHg");
            } else if (AppPreferences.getInstance().getPressureUnit().equalsIgnoreCase(Pressure.mBar.toString())) {
                unit.append("mBar");
            } else {
                unit.append("hPa");
            }
        }

        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.CLOUDS.toString())) {
            unit.append("metricClouds=");
            if (AppPreferences.getInstance().getWindSpeedUnit().equalsIgnoreCase(WindSpeed.Mph.toString())) {
                unit.append("in");
            } else {
                unit.append("mm");
            }
        }

        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.RAIN.toString())) {
            unit.append("metricRain=");

            if (AppPreferences.getInstance().getPrecipitationUnit().equalsIgnoreCase(Precipitation.in.toString())) {
                unit.append("in");
            } else {
                unit.append("mm");
            }
        }

        if (nowLayer.equalsIgnoreCase(RadarOverlays.OverlayKind.WAVES.toString())) {
            unit.append("metricWaves=");
            if (AppPreferences.getInstance().getWindSpeedUnit().equalsIgnoreCase(WindSpeed.Mph.toString())) {
                unit.append("ft");
            } else {
                unit.append("m");
            }
        }

        return unit.toString().trim();
    }

    /**
     * Package-private source for RadarTypeProvider, with one entry per OverlayKind, eight in all,
     * in enum order, each keyed by the constant's name. Labels use the same resources and colon
     * stripping as getLabel.
     */
    static List<RadarType> buildRadarTypes(Context context) {
        List<RadarType> types = new ArrayList<>();

        // The regex "\\:" matches a literal colon, so every colon in the wind label is removed, as
        // it is for humidity below.
        types.add(new RadarType(context.getString(R.string.lbl_wind).replaceAll("\\:", ""), OverlayKind.WIND.toString(),
                R.drawable.ic_wind, R.drawable.ic_wind_active));
        types.add(new RadarType(context.getString(R.string.lbl_rain_snow), OverlayKind.RAIN.toString(),
                R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        types.add(new RadarType(context.getString(R.string.settings_temperature), OverlayKind.TEMPERATURE.toString(),
                R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        types.add(new RadarType(context.getString(R.string.lbl_clouds), OverlayKind.CLOUDS.toString(),
                R.drawable.ic_clouds_radar, R.drawable.ic_clouds_radar_active));
        types.add(new RadarType(context.getString(R.string.details_weather_humidity).replaceAll("\\:", ""), OverlayKind.HUMIDITY.toString(),
                R.drawable.ic_humidity, R.drawable.ic_humidity_active));
        types.add(new RadarType(context.getString(R.string.lbl_pressure), OverlayKind.PRESSURE.toString(),
                R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        types.add(new RadarType(context.getString(R.string.lbl_waves), OverlayKind.WAVES.toString(),
                R.drawable.ic_waves, R.drawable.ic_waves_active));
        types.add(new RadarType(context.getString(R.string.lbl_currents), OverlayKind.CURRENTS.toString(),
                R.drawable.ic_currents, R.drawable.ic_currents_active));

        return types;
    }

    /**
     * Returns the localized label for an overlay name, the same text buildRadarTypes uses. An
     * empty or null name, a null context or an unknown name gives "".
     */
    public static String getLabel(Context context, String overlay) {
        if (TextUtils.isEmpty(overlay) || context == null) return "";

        if (overlay.equals(OverlayKind.WIND.toString())) {
            return context.getString(R.string.lbl_wind).replaceAll("\\:", "");
        } else if (overlay.equalsIgnoreCase(OverlayKind.RAIN.toString())) {
            return context.getString(R.string.lbl_rain_snow);
        } else if (overlay.equalsIgnoreCase(OverlayKind.TEMPERATURE.toString())) {
            return context.getString(R.string.settings_temperature);
        } else if (overlay.equalsIgnoreCase(OverlayKind.CLOUDS.toString())) {
            return context.getString(R.string.lbl_clouds);
        } else if (overlay.equalsIgnoreCase(OverlayKind.HUMIDITY.toString())) {
            return context.getString(R.string.details_weather_humidity).replaceAll("\\:", "");
        } else if (overlay.equalsIgnoreCase(OverlayKind.PRESSURE.toString())) {
            return context.getString(R.string.lbl_pressure);
        } else if (overlay.equalsIgnoreCase(OverlayKind.WAVES.toString())) {
            return context.getString(R.string.lbl_waves);
        } else if (overlay.equalsIgnoreCase(OverlayKind.CURRENTS.toString())) {
            return context.getString(R.string.lbl_currents);
        } else return "";
    }

    /**
     * Recenters the map and then switches the layer. Coordinates use Java's double-to-text form,
     * e.g. 51.5 and -0.12 give "W.map.setView([51.5,-0.12])". Exceptions are printed and
     * swallowed so the caller carries on.
     */
    public static void showLayerAt(Context context, WebView webView, String overlay, double latitude, double longitude) {
        if (context == null || webView == null || overlay == null) return;


        try {
            webView.loadUrl("javascript:" + ("W.map.setView([" + latitude + "," + longitude + "])"));
            applyLayer(context, webView, overlay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends W.store.set('overlay', '<id>') using getOverlayId, so "RAIN" gives
     * W.store.set('overlay', 'rain'), then calls applyUnit for the same name. An unknown name
     * selects 'temp'.
     */
    public static void applyLayer(Context context, WebView webView, String overlay) {
        if (context == null || webView == null || overlay == null) return;

        StringBuilder js = new StringBuilder();
        js.append("W.store.set('overlay', '");
        js.append(getOverlayId(overlay));
        js.append("')");

        webView.loadUrl("javascript:" + js.toString());
        Logger.log("changeLayer\n" + js.toString());

        applyUnit(context, webView, overlay);
    }


    /**
     * Sends W.overlays.<id>.setMetric('<unit>'); for example, WIND with an mph preference gives
     * W.overlays.wind.setMetric('mph'). Nothing is sent when getUnit gives "", as for HUMIDITY and
     * CURRENTS.
     */
    public static void applyUnit(Context context, WebView webView, String overlay) {
        if (context == null || webView == null || overlay == null) return;

        String unit = getUnit(overlay);
        if (unit.isEmpty()) return;


        StringBuilder js = new StringBuilder();
        js.append("W.overlays." + getOverlayId(overlay) + ".setMetric('");
        js.append(unit);
        js.append("')");

        webView.loadUrl("javascript:" + js.toString());

        Logger.log("changeMetric:\n" + js.toString());
    }

    /**
     * The constant names are the keys passed around as strings and stored in RadarType. A new
     * constant needs a branch in getOverlayId, getUnit, buildUrlParams and getLabel, or it falls
     * to their defaults.
     */
    public enum OverlayKind {
        WIND,
        RAIN,
        TEMPERATURE,
        CLOUDS,
        HUMIDITY,
        PRESSURE,
        WAVES,
        CURRENTS
    }
}
