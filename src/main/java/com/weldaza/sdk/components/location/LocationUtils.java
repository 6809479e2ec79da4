/*
 * Caches the device coordinates as strings in one shared instance, read from a GPSTracker when the
 * instance is created.
 */
package com.weldaza.sdk.components.location;

import android.content.Context;

import java.util.Locale;

public class LocationUtils {

    private static LocationUtils INSTANCE = null;

    public String Lat;
    public String Lon;

    private LocationUtils(Context context) {
        GPSTracker tracker = new GPSTracker(context);
        // Locale.US forces a dot as the decimal separator, so 51.5 formats as 51.50000.
        this.Lat = String.format(Locale.US, "%3.5f", tracker.latitude);
        this.Lon = String.format(Locale.US, "%3.5f", tracker.longitude);
    }

    public static LocationUtils getInstance(Context context) {
        if (INSTANCE == null && context != null) {
            INSTANCE = new LocationUtils(context);
        }
        return INSTANCE;
    }

    /**
     * Clears the instance and builds a new one; a null context leaves it null.
     */
    public static void initInstance(Context context) {
        INSTANCE = null;
        getInstance(context);
    }

}
