package com.PelbeTia.balloons3d;

import android.preference.Preference;

/**
 * Logs the chosen balloon count as a named level; only the values 4, 6, 8 and 10 produce an event.
 */
class BalloonsCountListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    BalloonsCountListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads the stored value, which may differ from the one about to be picked in the dialog. A
     * non-numeric value throws NumberFormatException. Returning false lets the dialog open.
     */
    public boolean onPreferenceClick(final Preference preference) {
        final WallpaperSettings settings = this.settings;
        if (Integer.parseInt(settings.countPreference.getValue()) == 4) {
            settings.logEvent("Balloons_Count", "Low");
        }
        final WallpaperSettings settings2 = this.settings;
        if (Integer.parseInt(settings2.countPreference.getValue()) == 6) {
            settings2.logEvent("Balloons_Count", "Standard");
        }
        final WallpaperSettings settings3 = this.settings;
        if (Integer.parseInt(settings3.countPreference.getValue()) == 8) {
            settings3.logEvent("Balloons_Count", "High");
        }
        final WallpaperSettings settings4 = this.settings;
        if (Integer.parseInt(settings4.countPreference.getValue()) == 10) {
            settings4.logEvent("Balloons_Count", "Very High");
        }
        return false;
    }
}
