/*
 * On a click of the clouds checkbox, logs its checked state as the text true or false under the
 * key enableClouds, then returns false.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class CloudsListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    CloudsListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        this.settings.logEvent("enableClouds", this.settings.cloudsPreference.isChecked() + "");
        return false;
    }
}
