// Stand-in for the maker's com.jndwork.weathersdk.models.weather.Currently.
package com.jndwork.weathersdk.models.weather;

import org.json.JSONObject;

/** The conditions at the time of the fetch. */
public class Currently extends DataPoint {

    private final double temperature;
    private final double apparentTemperature;

    Currently(JSONObject json) {
        super(json);
        this.temperature = json.optDouble("temperature", 0);
        this.apparentTemperature = json.optDouble("apparentTemperature", 0);
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }
}
