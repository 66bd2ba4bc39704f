package com.PelbeTia.balloons3d;

/**
 * Made by the settings screen in onCreate; it holds the screen and nothing more is called on it.
 */
class SettingsChangeListener {
    /**
     * Held only as a reference.
     */
    final WallpaperSettings settings;

    SettingsChangeListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
}
