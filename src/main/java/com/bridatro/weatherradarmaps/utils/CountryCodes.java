/*
 * Two constant arrays of two-letter country codes, exposed as implicitly public static final
 * interface fields.
 */
package com.bridatro.weatherradarmaps.utils;

public interface CountryCodes {

    String[] fahrenheitCountryCodes = {"BS", "BZ", "KY", "PW", "US"};
    String[] mphCountryCodes = {
            "GB", "US", "WS", "BS", "BZ", "VG", "VI",
            "KY", "DM", "DO", "GD", "MM"
    };
}
