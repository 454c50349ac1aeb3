/*
 * Chooses which radar type list is shown: while the static useNewLayers flag is true, its starting
 * value, it returns the eight RadarOverlays entries, and otherwise the eleven from
 * DefaultRadarTypes.
 */
package com.bridatro.weatherradarmaps.radartypes;

import android.content.Context;

import com.bridatro.weatherradarmaps.models.radar.RadarType;

import java.util.List;

public class RadarTypeProvider {

    public static boolean useNewLayers = true;

    public static List<RadarType> getRadarTypes(Context context) {

        if (useNewLayers) return RadarOverlays.buildRadarTypes(context);

        return DefaultRadarTypes.buildRadarTypes(context);
    }
}
