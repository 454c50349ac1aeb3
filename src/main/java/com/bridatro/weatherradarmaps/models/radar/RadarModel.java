/*
 * Holds a mutable pair of integer minimum and maximum temperatures, stored exactly as passed.
 */
package com.bridatro.weatherradarmaps.models.radar;

public class RadarModel {
    public int minTemperature;
    public int maxTemperature;

    public RadarModel(int minTemperature, int maxTemperature) {
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
    }
}
