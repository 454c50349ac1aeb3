package com.bridatro.weatherradarmaps.utils;

public interface CountryCodes {

    /**
     * BS, BZ, KY and US appear in both arrays; PW appears only in this one.
     */
    String[] shortCountryCodes = {"BS", "BZ", "KY", "PW", "US"};
    String[] longCountryCodes = {
            "GB", "US", "WS", "BS", "BZ", "VG", "VI",
            "KY", "DM", "DO", "GD", "MM"
    };
}
