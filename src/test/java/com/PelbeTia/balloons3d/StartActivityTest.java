/*
 * Drives StartActivity's two buttons under Robolectric and checks which intents they start. One
 * test swaps in an interstitial that counts loadAd calls. One removes the settings activity so the
 * live wallpaper chooser has to be used. One registers a store handler to see the developer link
 * switch from a web page to the store's market link.
 */
package com.PelbeTia.balloons3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts loadAd calls instead of requesting a real ad.
     */
    static class CountingInterstitial extends InterstitialAd {
        int loads;

        CountingInterstitial(Context context) {
            super(context);
        }

        @Override
        public void loadAd(AdRequest request) {
            loads++;
        }
    }

    /** Makes the store app the handler of a market link. */
    static void installStore(String url) {
        // A hand-made resolve entry naming the store app's activity and package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Only the exact view intent for this url resolves to the store, so other links still fall
        // through.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void setWallpaperOpensSettingsForResultAndAsksForAnAdEachTap() {
        StartActivity activity = start();
        CountingInterstitial ad = new CountingInterstitial(activity);
        // Swapped in after setup, so the clicks below use the counting ad.
        activity.interstitialAd = ad;
        activity.findViewById(R.id.setWallpaperButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperSettings.class.getName(), started.intent.getComponent().getClassName());
        // The settings screen is started for a result with StartActivity's own request code.
        assertEquals(activity.settingsRequestCode, started.requestCode);
        activity.findViewById(R.id.setWallpaperButton).performClick();
        // Two clicks give two loads, so the ad is requested on every tap, not once.
        assertEquals(2, ad.loads);
    }

    @Test
    public void setWallpaperFallsBackToTheLiveWallpaperChooser() {
        StartActivity activity = start();
        // With activity checking on, starting an activity that nothing resolves fails, which is
        // what forces the fallback.
        shadowOf(app).checkActivities(true);
        // Removing the settings activity makes the first target unresolvable.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, WallpaperSettings.class));
        ComponentName picker = new ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter chooser = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        // The implicit chooser intent resolves to the picker only with both the chooser action and
        // the default category.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, chooser);
        activity.findViewById(R.id.setWallpaperButton).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageInTheStoreElseOnTheWeb() {
        StartActivity activity = start();
        // With no store registered, the first click opens the developer page as a web link.
        activity.findViewById(R.id.moreAppsButton).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
        installStore("market://developer?id=ExampleStudio");
        // Once the market link resolves, the same button opens it and targets the store activity
        // directly.
        activity.findViewById(R.id.moreAppsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://developer?id=ExampleStudio", intent.getDataString());
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), intent.getComponent());
    }
}
