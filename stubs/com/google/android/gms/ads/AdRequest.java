/*
 * Stand-in for the ad network's AdRequest (stubs/): ads are not rebuilt, so a request carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
