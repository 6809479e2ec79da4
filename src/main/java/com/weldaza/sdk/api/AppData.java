/*
 * Caches the application label and package name in a single static instance, so later callers can
 * read them with a null Context.
 */
package com.weldaza.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppData {

    private static AppData INSTANCE = null;
    String displayName;
    String applicationId;


    private AppData(Context context) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }

        displayName = ai != null ? pm.getApplicationLabel(ai).toString() : "unknown";
        applicationId = context.getApplicationContext().getPackageName();
    }

    /**
     * Builds the instance only on the first call with a non-null context; after that any context
     * is ignored, and before it a null context yields null.
     */
    public static AppData getInstance(Context context) {
        if (INSTANCE == null && context != null) {
            INSTANCE = new AppData(context);
        }
        return INSTANCE;
    }

    public static void initInstance(Context context) {
        INSTANCE = null;
        getInstance(context);
    }
}
