/*
 * Takes one position snapshot at construction and never requests a new fix. Each enabled provider
 * is asked for its last fix, in the order LocationManager returns them.
 */
package com.weldaza.sdk.components.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position once. Without a location permission or a known fix,
 * both coordinates stay 0.
 */
public class GPSTracker {

    public double latitude;
    public double longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||, so this returns only when the manager is missing or both
        // permissions are denied; either permission alone is enough.
        if (manager == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Stops at the first provider with a fix, even if a later one holds a newer fix.
                return;
            }
        }
    }
}
