/*
 * Lists five wind-speed units whose display strings equal their constant names, so getValue and
 * the default toString give the same text; getList formats each one into a label.
 */
package com.bridatro.weatherradarmaps.models;

import android.content.Context;

import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public enum WindSpeed {
    Mph("Mph"),
    Kmh("Kmh"),
    Ms("Ms"),
    Knot("Knot"),
    Fts("Fts");

    protected String value;

    public String getValue() {
        return value;
    }

    WindSpeed(String value) {
        this.value = value;
    }

    /**
     * The order follows declaration, so index 1 is Kmh.
     */
    public static List<String> getList(Context context) {
        List<String> list = new ArrayList<>();
        WindSpeed[] array = WindSpeed.values();
        for (WindSpeed value : array) {
            list.add(WeatherUtils.formatUnit(context, value));
        }
        return list;
    }
}
