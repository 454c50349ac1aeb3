package com.bridatro.weatherradarmaps;

public final class BuildFlags {
    /**
     * Parsed at runtime rather than written as literals, so these are not compile-time constants.
     */
    public static final boolean flagDisabled = Boolean.parseBoolean("false");
    public static final boolean flagEnabled = Boolean.parseBoolean("true");
    public static final boolean secondFlagEnabled = Boolean.parseBoolean("true");
    public static final boolean secondFlagDisabled = Boolean.parseBoolean("false");
}
