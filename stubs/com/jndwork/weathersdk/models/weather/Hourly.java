// Stand-in for the maker's com.jndwork.weathersdk.models.weather.Hourly.
package com.jndwork.weathersdk.models.weather;

import java.util.ArrayList;
import java.util.List;

/** The hourly block of a forecast. */
public class Hourly {

    private final List<DataHour> data;

    Hourly(List<DataHour> data) {
        this.data = data;
    }

    /** A new list each call, so a caller changing it leaves the stored forecast as it is. */
    public List<DataHour> getData() {
        return new ArrayList<>(data);
    }
}
