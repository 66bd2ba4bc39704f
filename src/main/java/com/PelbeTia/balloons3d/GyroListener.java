/*
 * On a click of the gyro checkbox, logs its checked state as true or false under the key useGyro,
 * then returns false.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class GyroListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    GyroListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        this.settings.logEvent("useGyro", this.settings.gyroPreference.isChecked() + "");
        return false;
    }
}
