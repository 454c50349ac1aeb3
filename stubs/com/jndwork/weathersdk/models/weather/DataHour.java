// Stand-in for the maker's com.jndwork.weathersdk.models.weather.DataHour.
package com.jndwork.weathersdk.models.weather;

import org.json.JSONObject;

/** The forecast for one hour, starting at getTime(). */
public class DataHour extends DataPoint {

    private final double temperature;
    private final double apparentTemperature;
    private final double ozone;

    DataHour(JSONObject json) {
        super(json);
        this.temperature = json.optDouble("temperature", 0);
        this.apparentTemperature = json.optDouble("apparentTemperature", 0);
        this.ozone = json.optDouble("ozone", 0);
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    /** Columnar ozone in Dobson units. */
    public double getOzone() {
        return ozone;
    }
}
