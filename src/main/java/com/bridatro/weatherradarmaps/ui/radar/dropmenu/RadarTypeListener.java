/*
 * Callback for the radar type a user taps in the radar type grid.
 */
package com.bridatro.weatherradarmaps.ui.radar.dropmenu;

import com.bridatro.weatherradarmaps.models.radar.RadarType;

public interface RadarTypeListener {

    void onRadarTypeSelected(RadarType type);
}
