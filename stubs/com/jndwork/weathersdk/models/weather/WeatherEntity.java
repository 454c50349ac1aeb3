// Stand-in for the maker's com.jndwork.weathersdk.models.weather.WeatherEntity.
package com.jndwork.weathersdk.models.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One forecast as the forecast service answers it (currently, hourly and daily blocks, a time-zone
 * name), plus when it was fetched (epoch ms) and whether it is the hourly forecast of one given
 * day. Made from, and stored as, its JSON form; not changed once made.
 */
public class WeatherEntity {

    private final String json;
    private final String timezone;
    private final Currently currently;
    private final Hourly hourly;
    private final Daily daily;
    private final long updated;
    private final boolean isHourlyByTime;

    private WeatherEntity(JSONObject json) {
        this.json = json.toString();
        this.timezone = json.optString("timezone", "UTC");
        JSONObject current = json.optJSONObject("currently");
        this.currently = current != null ? new Currently(current) : null;
        this.hourly = new Hourly(hours(json.optJSONObject("hourly")));
        this.daily = new Daily(days(json.optJSONObject("daily")));
        this.updated = json.optLong("updated");
        this.isHourlyByTime = json.optBoolean("isHourlyByTime", false);
    }

    private static List<DataHour> hours(JSONObject block) {
        List<DataHour> list = new ArrayList<>();
        JSONArray data = block != null ? block.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(new DataHour(data.optJSONObject(i)));
        }
        return list;
    }

    private static List<DataDay> days(JSONObject block) {
        List<DataDay> list = new ArrayList<>();
        JSONArray data = block != null ? block.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(new DataDay(data.optJSONObject(i)));
        }
        return list;
    }

    /** Reads a forecast in the service's JSON layout. */
    public static WeatherEntity fromJson(JSONObject json) {
        return new WeatherEntity(json);
    }

    /** The JSON text this entity was made from. */
    public String toJson() {
        return json;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    /** IANA time-zone name of the place, e.g. "Europe/Paris". */
    public String getTimezone() {
        return timezone;
    }

    /** When the forecast was fetched, in epoch milliseconds. */
    public long getUpdated() {
        return updated;
    }

    /** True for the hourly forecast of one given day (the per-day fetch). */
    public boolean getIsHourlyByTime() {
        return isHourlyByTime;
    }
}
