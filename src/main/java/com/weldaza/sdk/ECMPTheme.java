/*
 * Bundles the colors and display flags that style the payment screens, with a light preset equal
 * to the defaults and a dark preset that overrides part of them. Callers can also change any
 * public field directly after getting an instance; nothing here checks the values. Colors are
 * stored as packed ARGB ints parsed when each instance is created.
 */
package com.weldaza.sdk;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ECMPTheme {

    /**
     * Color.parseColor reads #RRGGBB as fully opaque and #AARRGGBB with a leading alpha pair; the
     * 66 here makes the overlay partly transparent, about 40 percent opaque (0x66 of 0xFF).
     */
    @ColorInt public int overlayColor = Color.parseColor("#6604040f");
    @ColorInt public int statusBarColor = Color.parseColor("#303F9F");
    @ColorInt public int modalBackgroundColor = Color.parseColor("#EFF3FA");
    @ColorInt public int fullScreenBackgroundColor = Color.parseColor("#EEF3FB");
    @ColorInt public int headingTextColor = Color.parseColor("#000000");
    @ColorInt public int menuTextColor = Color.parseColor("#007aff");
    @ColorInt public int disableBackgroundColor =  Color.parseColor("#252525");

    @ColorInt public int fieldTextColor = Color.parseColor("#293347");
    @ColorInt public int fieldPlaceholderTextColor = Color.parseColor("#b3bdd1");
    @ColorInt public int fieldImageTintColor = Color.parseColor("#b3bdd1");
    @ColorInt public int fieldBackgroundColor = Color.parseColor("#FFFFFF");
    @ColorInt public int fieldUnderlineSelectedColor = Color.parseColor("#58b7df");
    @ColorInt public int fieldUnderlineDefaultColor = Color.parseColor("#d3d7db");
    @ColorInt public int fieldUnderlineErrorColor = Color.parseColor("#ff7a45");
    @ColorInt public int fieldTitleColor = Color.parseColor("#5c6367");
    @ColorInt public int navigationBarItemsColor = Color.parseColor("#FFFFFF");
    @ColorInt public int navigationBarColor = Color.parseColor("#4168cc");
    @ColorInt public int selectorColor = Color.parseColor("#000000");
    @ColorInt public int selectorBackgroundColor = Color.parseColor("#AAAAAA");
    @ColorInt public int primaryTintColor = Color.parseColor("#007AFF");
    @ColorInt public int secondaryTintColor = Color.parseColor("#8d8d8d");
    @ColorInt public int actionButtonDisableBackgroundColor = Color.parseColor("#b2bdd2");
    @ColorInt public int actionButtonDisableTextColor = Color.parseColor("#56627c");
    @ColorInt public int actionButtonTextColor = Color.parseColor("#FFFFFF");
    @ColorInt public int supportiveTextColor = Color.parseColor("#56627C");
    @ColorInt public int secureKeyboardTextColor = Color.parseColor("#000000");
    @ColorInt public int backgroundRedirectViewColor = Color.parseColor("#eef3fb");
    @ColorInt public int textPreloaderRedirectViewColor = Color.parseColor("#000000");
    @ColorInt public int loadingScreenAdditionalFieldsColor = Color.parseColor("#FFFFFF");

    /** If set true, shadow goes around all active payment method buttons */
    public boolean showShadow = true;

    /** If set true show logos Master,Visa (normal) for dark theme on payment screen */
    public boolean showLightSupportiveLogosOnPayment = false;
    /** If set true show aps logo name below icon on selection screen */
    public boolean isShowNameAPS = false;
    /** If set true show aps (normal) logos for dark theme on selection screen */
    public boolean showLightAPSLogosOnSelection = false;
    /** If set true show aps (normal) logos for dark theme on payment screen */
    public boolean showLightAPSLogosOnPayment = true;
    /** If set true use the light Google Pay mode */
    public boolean lightGooglePayMode = false;

    /**
     * All defaults come from the field initializers, so a plain instance is the light look.
     */
    public ECMPTheme() {
    }

    /**
     * Returns the default instance; lightGooglePayMode is already false by default, so the
     * assignment only states it explicitly.
     */
    public static ECMPTheme getLightTheme() {
        ECMPTheme theme = new ECMPTheme();
        theme.lightGooglePayMode = false;
        return theme;
    }

    /**
     * Starts from the defaults, so any field not assigned below, such as overlayColor,
     * statusBarColor, the field underline colors and navigationBarItemsColor, keeps its light
     * value in the dark theme.
     */
    public static ECMPTheme getDarkTheme() {
        ECMPTheme theme = new ECMPTheme();

        theme.primaryTintColor = Color.parseColor("#0064d1");

        // Chained assignment gives the modal and full-screen backgrounds the same dark grey.
        theme.modalBackgroundColor =
        theme.fullScreenBackgroundColor = Color.parseColor("#34353c");

        theme.headingTextColor =
        theme.menuTextColor = Color.parseColor("#FFFFFF");

        theme.navigationBarColor = Color.parseColor("#535561");

        theme.fieldBackgroundColor = Color.parseColor("#535560");
        // Chained assignment sets all five text and control colors to white in one step.
        theme.fieldTextColor =
        theme.fieldTitleColor =
        theme.selectorColor =
        theme.secureKeyboardTextColor =
        theme.actionButtonDisableTextColor = Color.parseColor("#FFFFFF");

        // The leading 80 alpha pair makes this the light theme's disabled button color at about
        // half opacity.
        theme.actionButtonDisableBackgroundColor = Color.parseColor("#80b2bdd2");

        theme.supportiveTextColor = Color.parseColor("#b7b7b7");

        theme.secureKeyboardTextColor = Color.parseColor("#FFFFFF");

        theme.textPreloaderRedirectViewColor = Color.parseColor("#FFFFFF");
        theme.backgroundRedirectViewColor = Color.parseColor("#34353c");

        theme.disableBackgroundColor = Color.parseColor("#666666");

        // Shadows around payment method buttons are turned off for the dark preset.
        theme.showShadow = false;

        // The dark preset switches on the light logo variants for both the payment and selection
        // screens; showLightAPSLogosOnPayment is already true by default.
        theme.showLightSupportiveLogosOnPayment = true;
        theme.showLightAPSLogosOnSelection = true;
        theme.showLightAPSLogosOnPayment = true;

        theme.lightGooglePayMode = true;

        return theme;
    }
}
