package com.PelbeTia.balloons3d;

import android.content.DialogInterface;

/**
 * Only closes the rate dialog; it shows again on the next resume.
 */
class RateDialogLaterListener implements DialogInterface.OnClickListener {
    final WallpaperSettings settings;

    RateDialogLaterListener(final WallpaperSettings settings) {
        this.settings = settings;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settings.logEvent("RateAppDialog", "Later");
        // Nothing is stored, so showRate keeps its value.
        dialog.dismiss();
    }
}
