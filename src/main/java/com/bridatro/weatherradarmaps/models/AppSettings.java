/*
 * Holds the chosen temperature and wind-speed units as plain strings, defaulting to "C" and the
 * name of WindSpeed.Kmh.
 */
package com.bridatro.weatherradarmaps.models;

public class AppSettings {
    public String temperature = "C";
    public String windSpeed = WindSpeed.Kmh.toString();

    public AppSettings() {
    }

    public AppSettings(String temperature, String windSpeed) {
        this.temperature = temperature;
        this.windSpeed = windSpeed;
    }
}
