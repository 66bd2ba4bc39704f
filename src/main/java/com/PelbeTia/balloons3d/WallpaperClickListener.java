/*
 * Click handler that opens the wallpaper settings screen for a result and falls back to the system
 * live-wallpaper chooser. It then starts loading the activity's interstitial ad if none is loaded
 * yet.
 */
package com.PelbeTia.balloons3d;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class WallpaperClickListener implements View.OnClickListener{
    final StartActivity activity;

    WallpaperClickListener(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        try {
            intent = new Intent().setClass(activity.getApplicationContext(), WallpaperSettings.class);
            // The settings screen and the chooser share settingsRequestCode, so the activity's
            // result handler sees the same code from either one.
            activity.startActivityForResult(intent, activity.settingsRequestCode);

        } catch (ActivityNotFoundException e) {
            try {
                intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                activity.startActivityForResult(intent, activity.settingsRequestCode);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        // Runs after both launch attempts, even when both failed. It loads only when no ad is
        // ready, so an ad that is already loaded is not replaced.
        if (!activity.interstitialAd.isLoaded())
            activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
