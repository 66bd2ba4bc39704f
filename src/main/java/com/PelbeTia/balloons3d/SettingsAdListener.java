/*
 * An AdListener that keeps the settings screen but overrides no callback.
 */
package com.PelbeTia.balloons3d;

import com.google.android.gms.ads.AdListener;

/**
 * The settings banner's ad listener.
 */
class SettingsAdListener extends AdListener {
    final WallpaperSettings settings;

    SettingsAdListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
}
