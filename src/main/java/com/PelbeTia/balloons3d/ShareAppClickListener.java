/*
 * Shares the app through AppHelper when its preference is clicked, returning false so the click is
 * not marked as handled by this listener.
 */
package com.PelbeTia.balloons3d;

import android.preference.Preference;

import com.PelbeTia.balloons3d.utils.AppHelper;

/**
 * Shares the store link of the app.
 */
class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    ShareAppClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(final Preference preference) {
        AppHelper.shareApp(this.settings);
        return false;
    }
}
