package com.PelbeTia.balloons3d;

import android.preference.Preference;

/**
 * Logs the stored background colour value; returning false lets the dialog open.
 */
class ColorPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    ColorPreferenceClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        final WallpaperSettings settings = this.settings;
        // Adding "" turns a null value into the text "null" instead of throwing.
        settings.logEvent("Background", settings.backgroundPreference.getValue() + "");
        // Returning false leaves the click to the preference's own handling.
        return false;
    }
}
