/*
 * Builds device and app description strings (user agent, screen size, language, coordinates and
 * app identity), each from static device state or from singletons set up elsewhere.
 */
package com.weldaza.sdk.api;

import android.content.res.Resources;
import android.os.Build;

import com.weldaza.sdk.components.location.LocationUtils;

import java.util.Locale;

class UserAgentDataComposer {
    static String composeUserAgentData() {
        String platform = "Android";
        String systemVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String SDKVersion = "1.11.0";
        // The fields are joined by "; ", with manufacturer and model separated by a space.
        // Example: "weldazaSDK; Android; 10; <manufacturer> <model>; mobile SDK; 1.11.0".
        String userAgent = "weldazaSDK; " + platform + "; " + systemVersion + "; " + manufacturer + " " + model + "; mobile SDK; " + SDKVersion;
        return userAgent;
    }

    /**
     * Uses the whole-system display metrics, giving e.g. 1080x1920 for a display 1080 pixels wide
     * and 1920 tall.
     */
    static String composeScreenResolutionData() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        String semicolon = "x";
        String screenResolution = width + semicolon + height;
        return screenResolution;
    }

    static String composeLanguageData() {
        String lang = Locale.getDefault().getLanguage();
        return lang;
    }

    /**
     * Falls back to "0.0" only when LocationUtils has no instance; if an instance exists, its Lon
     * value is returned as is, even null.
     */
    static String composeLonData() {
        String returnString = "0.0";
        if( LocationUtils.getInstance(null) != null) {
            returnString = LocationUtils.getInstance(null).Lon;
        }
        return returnString;
    }

    /**
     * Same fallback as the longitude.
     */
    static String composeLatData() {
        String returnString = "0.0";
        if( LocationUtils.getInstance(null) != null) {
            returnString = LocationUtils.getInstance(null).Lat;
        }
        return returnString;
    }

    /**
     * Yields "label; package" once AppData has been initialized with a Context, otherwise an empty
     * string; getInstance(null) never creates the instance.
     */
    static String composeAppData() {
        String returnString = "";
        if( AppData.getInstance(null) != null) {
            returnString = AppData.getInstance(null).displayName + "; " + AppData.getInstance(null).applicationId;
        }
        return returnString;
    }
}
