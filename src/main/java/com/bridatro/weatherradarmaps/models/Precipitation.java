/*
 * Lists two precipitation units, each carrying a display string equal to its own name, and turns
 * all of them into formatted labels through WeatherUtils.formatUnit.
 */
package com.bridatro.weatherradarmaps.models;

import android.content.Context;

import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public enum Precipitation {
    mm("mm"),
    in("in");

    protected String value;

    public String getValue() {
        return value;
    }

    Precipitation(String value) {
        this.value = value;
    }

    /**
     * Builds a fresh list in declaration order, so position 0 is mm and position 1 is in, matching
     * each constant's ordinal.
     */
    public static List<String> getList(Context context) {
        List<String> list = new ArrayList<>();
        Precipitation[] array = Precipitation.values();
        for (Precipitation value : array) {
            list.add(WeatherUtils.formatUnit(context, value));
        }
        return list;
    }
}
