// Stand-in for the maker's com.jndwork.weathersdk.models.weather.Daily.
package com.jndwork.weathersdk.models.weather;

import java.util.ArrayList;
import java.util.List;

/** The daily block of a forecast. */
public class Daily {

    private final List<DataDay> data;

    Daily(List<DataDay> data) {
        this.data = data;
    }

    /** A new list each call, so a caller changing it leaves the stored forecast as it is. */
    public List<DataDay> getData() {
        return new ArrayList<>(data);
    }
}
