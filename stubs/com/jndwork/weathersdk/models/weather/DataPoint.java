// Stand-in for the maker's weather data-point model (shared part of Currently, DataHour and DataDay).
package com.jndwork.weathersdk.models.weather;

import org.json.JSONObject;

/**
 * One data point of a forecast, read from its JSON form: times in Unix seconds, temperatures in
 * °F, speeds in mph, pressure in hPa, precipitation intensity in inches per hour, cloud cover,
 * humidity and precipitation probability as fractions 0..1.
 */
public abstract class DataPoint {

    final JSONObject json;
    private final long time;
    private final String summary;
    private final String icon;
    private final String precipType;
    private final float precipProbability;
    private final double precipIntensity;
    private final double windSpeed;
    private final double windBearing;
    private final double cloudCover;
    private final double humidity;
    private final double dewPoint;
    private final double pressure;
    private final double uvIndex;

    DataPoint(JSONObject json) {
        this.json = json;
        this.time = json.optLong("time");
        this.summary = json.optString("summary", "");
        this.icon = json.optString("icon", "");
        this.precipType = json.optString("precipType", "rain");
        this.precipProbability = (float) json.optDouble("precipProbability", 0);
        this.precipIntensity = json.optDouble("precipIntensity", 0);
        this.windSpeed = json.optDouble("windSpeed", 0);
        this.windBearing = json.optDouble("windBearing", 0);
        this.cloudCover = json.optDouble("cloudCover", 0);
        this.humidity = json.optDouble("humidity", 0);
        this.dewPoint = json.optDouble("dewPoint", 0);
        this.pressure = json.optDouble("pressure", 0);
        this.uvIndex = json.optDouble("uvIndex", 0);
    }

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrecipType() {
        return precipType;
    }

    public float getPrecipProbability() {
        return precipProbability;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getPressure() {
        return pressure;
    }

    public double getUvIndex() {
        return uvIndex;
    }
}
