/*
 * On a click of the smiles checkbox, logs its checked state as true or false under the key
 * EnableSmiles, then returns false.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

class SmilesListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    SmilesListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        this.settings.logEvent("EnableSmiles", this.settings.smilesPreference.isChecked() + "");
        return false;
    }
}
