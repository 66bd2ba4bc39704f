/*
 * Opens the developer page through AppHelper when its preference is clicked, returning false so
 * the click is not marked as handled.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

import com.PelbeTia.balloons3d.utils.AppHelper;

/**
 * Opens the maker's page in the store.
 */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    MoreAppsClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        AppHelper.openDeveloperPage(this.settings);
        return false;
    }
}
