/*
 * Passes a fixed social media page link to AppHelper.openInPlayStore when its preference is
 * clicked, returning false so the click is not marked handled.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

import com.PelbeTia.balloons3d.utils.AppHelper;

/**
 * Opens the maker's Facebook page.
 */
class FacebookClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    FacebookClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        AppHelper.openInPlayStore(this.settings, "https://www.facebook.com/ExampleStudio");
        return false;
    }
}
