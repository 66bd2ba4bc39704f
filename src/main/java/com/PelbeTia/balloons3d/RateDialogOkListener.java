package com.PelbeTia.balloons3d;

import android.content.Context;
import android.content.DialogInterface;

import com.PelbeTia.balloons3d.utils.AppHelper;

/**
 * Rates the app and stores showRate=false, so the rate dialog is not shown again.
 */
class RateDialogOkListener implements DialogInterface.OnClickListener {
    final WallpaperSettings settings;

    RateDialogOkListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settings.logEvent("RateAppDialog", "Rate");
        AppHelper.rateApp(this.settings);
        // Written after the store page is opened. apply() saves in the background, and later reads
        // in this process see the new value.
        this.settings.getSharedPreferences("blsettings", Context.MODE_PRIVATE).edit().putBoolean("showRate", false).apply();
    }
}
