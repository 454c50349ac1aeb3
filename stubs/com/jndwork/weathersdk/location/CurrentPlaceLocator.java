// Part of the stand-in for the maker's weather SDK: the job behind its location tasks (fix -> current-location place).
package com.jndwork.weathersdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.jndwork.weathersdk.AddressManager;
import com.jndwork.weathersdk.SdkRuntime;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.network.WorldPlaces;

/**
 * Takes the last known fix of the GPS or network provider (the newer one) from Android's
 * LocationManager, keeps it for {@link LocationUtils#getLastLocation}, names it after the nearest
 * place of the SDK's table and stores it as the current-location place. Works off the main thread;
 * the result comes on the main thread.
 */
public final class CurrentPlaceLocator {

    public interface Result {
        /** Exactly one of place and error is null. */
        void done(Address place, Exception error);
    }

    private CurrentPlaceLocator() {
    }

    public static void locate(Context context, final Result result) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SdkRuntime.background(() -> {
            final Location fix;
            try {
                fix = lastKnownFix(app);
            } catch (Exception e) {
                SdkRuntime.onMain(() -> result.done(null, e));
                return;
            }
            LocationUtils.save(app, fix);
            final WorldPlaces.Place near = WorldPlaces.nearest(fix.getLatitude(), fix.getLongitude());
            SdkRuntime.onMain(() -> {
                Address place = AddressManager.open(app).updateCurrentPlace(fix.getLatitude(), fix.getLongitude(),
                        near.name, near.countryCode);
                if (place == null) {
                    result.done(null, new IllegalStateException("Current location is turned off"));
                } else {
                    result.done(place, null);
                }
            });
        });
    }

    private static Location lastKnownFix(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Location permission is not granted");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            throw new IllegalStateException("No location service");
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            throw new IllegalStateException("No location fix available");
        }
        return best;
    }
}
