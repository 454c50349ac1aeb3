/*
 * Builds the list of radar layer choices for the older layer set. Each entry pairs a localized
 * label with a RadarLayer name as its key and two drawable ids, the second named as the active
 * variant. The list is rebuilt from the given Context on every call, so labels follow the current
 * string resources.
 */
package com.bridatro.weatherradarmaps.radartypes;

import android.content.Context;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

public class DefaultRadarTypes {

    /**
     * Returns a new mutable list of 11 entries, one per RadarLayer constant and in the same order.
     * RADAR and PRECIPITATION_RATE use the same rain icons and differ only in label and key.
     */
    public static List<RadarType> buildRadarTypes(Context context) {
        List<RadarType> types = new ArrayList<>();

        types.add(new RadarType(context.getString(R.string.lbl_temperature), RadarLayer.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        types.add(new RadarType(context.getString(R.string.lbl_fell_live), RadarLayer.APPARENT_TEMPERATURE.toString(), R.drawable.ic_fell_like, R.drawable.ic_fell_like_active));
        types.add(new RadarType(context.getString(R.string.lbl_radar), RadarLayer.RADAR.toString(), R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        types.add(new RadarType(context.getString(R.string.lbl_forecast), RadarLayer.PRECIPITATION_RATE.toString(), R.drawable.ic_type_rain, R.drawable.ic_rain_active));
        types.add(new RadarType(context.getString(R.string.lbl_wind_speed), RadarLayer.WIND_SPEED.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        types.add(new RadarType(context.getString(R.string.lbl_wind_gust), RadarLayer.WIND_GUST.toString(), R.drawable.ic_wind_gusts, R.drawable.ic_wind_gusts_active));
        types.add(new RadarType(context.getString(R.string.lbl_dew_point), RadarLayer.DEW_POINT.toString(), R.drawable.ic_swell, R.drawable.ic_swell_active));
        types.add(new RadarType(context.getString(R.string.lbl_index_uv), RadarLayer.UV_INDEX.toString(), R.drawable.ic_uv_index, R.drawable.ic_uv_index_active));
        types.add(new RadarType(context.getString(R.string.lbl_msl_pressure), RadarLayer.SEA_LEVEL_PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        // The regex "\\:" matches a literal colon, so every colon in the ozone label is removed;
        // for example, "Ozone:" becomes "Ozone".
        types.add(new RadarType(context.getString(R.string.lbl_ozone).replaceAll("\\:", ""), RadarLayer.OZONE.toString(), R.drawable.ic_ozone, R.drawable.ic_ozone_active));
        types.add(new RadarType(context.getString(R.string.lbl_emoji), RadarLayer.EMOJI.toString(), R.drawable.ic_low_cloud, R.drawable.ic_low_cloud_active));

        return types;
    }

    /**
     * The constant names, through toString, are the keys stored in each RadarType, so renaming a
     * constant changes its key.
     */
    enum RadarLayer {
        TEMPERATURE,
        APPARENT_TEMPERATURE,
        RADAR,
        PRECIPITATION_RATE,
        WIND_SPEED,
        WIND_GUST,
        DEW_POINT,
        UV_INDEX,
        SEA_LEVEL_PRESSURE,
        OZONE,
        EMOJI
    }
}
