/*
 * Stand-in for the ad network's InterstitialAd (stubs/): it answers as a network with no ad to
 * give, so an interstitial is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    /** The request finds no ad to fill it. */
    public void loadAd(AdRequest request) {
    }
}
