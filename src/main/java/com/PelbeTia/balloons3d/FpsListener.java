/*
 * On a click of the frame rate list, logs its current value string unchanged under the key setFPS,
 * then returns false.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class FpsListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    FpsListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        this.settings.logEvent("setFPS", this.settings.fpsPreference.getValue() + "");
        return false;
    }
}
