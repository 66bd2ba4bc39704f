package com.PelbeTia.balloons3d;

import android.app.Activity;
import android.os.Bundle;

import com.PelbeTia.balloons3d.utils.AppHelper;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen: one button opens the wallpaper's settings, the other the maker's other apps.
 */
public class StartActivity extends Activity {
    /**
     * Request code of the settings screen; its result is not read.
     */
    int settingsRequestCode = 1;
    /**
     * onCreate only creates it and sets its ad unit id.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.setWallpaperButton).setOnClickListener(new WallpaperClickListener(this));
        findViewById(R.id.moreAppsButton).setOnClickListener(new MoreAppsButtonListener(this));
        // Runs before the ad unit id is read below.
        AppHelper.initialize(this);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AppHelper.getAdUnitId());
    }

    void openMoreApps() {
        AppHelper.openDeveloperPage(this);
    }
}
