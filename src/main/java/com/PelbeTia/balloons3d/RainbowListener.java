/*
 * On a click of the rainbow checkbox, logs its checked state as the text true or false under the
 * key enableRainbow, then returns false.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class RainbowListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    RainbowListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        this.settings.logEvent("enableRainbow", this.settings.rainbowPreference.isChecked() + "");
        return false;
    }
}
