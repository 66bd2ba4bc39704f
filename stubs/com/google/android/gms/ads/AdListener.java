/*
 * Stand-in for the ad network's AdListener (stubs/): no ad is ever served, so no event reaches it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
