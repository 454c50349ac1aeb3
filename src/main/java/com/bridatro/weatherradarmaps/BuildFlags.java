/*
 * Fixed switches for ads, the radar tab, paging, splash length and the full version. Each value is
 * parsed once from a string literal when the class loads. Because they come from a method call,
 * they are not compile-time constants, so they are not inlined into the code that reads them.
 */
package com.bridatro.weatherradarmaps;

public final class BuildFlags {
    public static final boolean adsEnabled = Boolean.parseBoolean("true");
    public static final boolean showAds = Boolean.parseBoolean("true");
    public static final boolean testAdsMode = Boolean.parseBoolean("false");
    public static final boolean radarTabEnabled = Boolean.parseBoolean("true");
    public static final boolean disablePaging = Boolean.parseBoolean("false");
    public static final boolean shortSplash = Boolean.parseBoolean("false");
    public static final boolean hideRadar = Boolean.parseBoolean("false");
    public static final boolean fullVersion = Boolean.parseBoolean("false");
}
