// Stand-in for the maker's com.jndwork.weathersdk.location.LocationUtils.
package com.jndwork.weathersdk.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/** The last fix the SDK's location tasks took, kept across restarts. */
public class LocationUtils {

    private static final String FILE_NAME = "com.jndwork.weathersdk.location";

    /** The last fix taken, or null when none was taken yet. */
    public static Location getLastLocation(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("latitude")) {
            return null;
        }
        Location location = new Location(prefs.getString("provider", "fused"));
        location.setLatitude(Double.longBitsToDouble(prefs.getLong("latitude", 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong("longitude", 0)));
        location.setTime(prefs.getLong("time", 0));
        return location;
    }

    static void save(Context context, Location location) {
        prefs(context).edit()
                .putString("provider", location.getProvider() != null ? location.getProvider() : "fused")
                .putLong("latitude", Double.doubleToLongBits(location.getLatitude()))
                .putLong("longitude", Double.doubleToLongBits(location.getLongitude()))
                .putLong("time", location.getTime())
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
