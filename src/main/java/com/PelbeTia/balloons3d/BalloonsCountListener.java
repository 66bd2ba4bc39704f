/*
 * Logs the balloon count on click, turning the stored values 4, 6, 8 and 10 into the labels Low,
 * Standard, High and Very High under the key Balloons_Count through the settings activity's
 * logEvent. Any other value logs nothing.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class BalloonsCountListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    BalloonsCountListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    /**
     * The value is read when the row is clicked, before the user picks in the list dialog, so it
     * is the count already stored.
     */
    public boolean onPreferenceClick(final Preference preference) {
        if (Integer.parseInt(this.settings.countPreference.getValue()) == 4) {
            this.settings.logEvent("Balloons_Count", "Low");
        }
        if (Integer.parseInt(this.settings.countPreference.getValue()) == 6) {
            this.settings.logEvent("Balloons_Count", "Standard");
        }
        if (Integer.parseInt(this.settings.countPreference.getValue()) == 8) {
            this.settings.logEvent("Balloons_Count", "High");
        }
        if (Integer.parseInt(this.settings.countPreference.getValue()) == 10) {
            this.settings.logEvent("Balloons_Count", "Very High");
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
