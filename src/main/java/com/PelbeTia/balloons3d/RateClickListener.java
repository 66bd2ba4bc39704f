/*
 * Sends the user to rate the app through AppHelper when its preference is clicked, returning false
 * so the click is not marked handled.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

import com.PelbeTia.balloons3d.utils.AppHelper;

/**
 * Opens the app's store page to rate it.
 */
class RateClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    RateClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        AppHelper.rateApp(this.settings);
        return false;
    }
}
