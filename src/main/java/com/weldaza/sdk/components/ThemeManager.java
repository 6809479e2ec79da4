package com.weldaza.sdk.components;

import com.weldaza.sdk.ECMPTheme;

/**
 * Holds the theme that buildIntent was given, for every screen of the SDK. Until one is set, the
 * default theme is used.
 */
public class ThemeManager {

    private static ThemeManager INSTANCE = null;

    private ECMPTheme theme = new ECMPTheme();

    public static ThemeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThemeManager();
        }
        return INSTANCE;
    }

    public ECMPTheme getTheme() {
        return theme;
    }

    public void setTheme(ECMPTheme theme) {
        this.theme = theme;
    }
}
