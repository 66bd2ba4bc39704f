/*
 * Logs the particle speed on click, turning the stored values 100, 200 and 400 into Low, Standard
 * and Fast under the key Speed. Any other value, such as 300, logs nothing.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class SpeedListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SpeedListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    /**
     * This reads the value stored before the list dialog opens, not the one the user is about to
     * pick.
     */
    public boolean onPreferenceClick(Preference preference) {
        if (Integer.parseInt(this.settings.speedPreference.getValue()) == 100) {
            this.settings.logEvent("Speed", "Low");
        }

        if (Integer.parseInt(this.settings.speedPreference.getValue()) == 200) {
            this.settings.logEvent("Speed", "Standard");
        }

        if (Integer.parseInt(this.settings.speedPreference.getValue()) == 400) {
            this.settings.logEvent("Speed", "Fast");
        }

        return false;
    }
}
