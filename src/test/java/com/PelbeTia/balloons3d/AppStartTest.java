/*
 * Checks under Robolectric, without a device, that the manifest wires the app together as Android
 * would start it. It resolves the launcher intent and builds that activity. It then reads the
 * wallpaper service's meta-data to find and build the settings activity. Finally it sets up the
 * service, creates an engine, runs onCreate and makes the engine visible.
 */
package com.PelbeTia.balloons3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as Android makes it: the manifest's launcher activity, the wallpaper's settings
 * activity, then its wallpaper service with an engine made visible.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsLauncherAndWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is found through the package manager rather than named, so the
        // test follows the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started activity " + activity.getComponentName().flattenToShortString());
        assertEquals(StartActivity.class, activity.getClass());

        // Takes the first service answering the wallpaper interface; if none is declared, get(0)
        // throws and the test fails.
        ResolveInfo wallpaper = app.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        // WallpaperInfo parses the service's wallpaper meta-data, which names the settings
        // activity.
        String settings = new WallpaperInfo(app, wallpaper).getSettingsActivity();
        Activity settingsActivity = Robolectric.buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();
        System.out.println("Wallpaper settings activity " + settingsActivity.getComponentName().flattenToShortString());
        assertEquals(WallpaperSettings.class, settingsActivity.getClass());
        WallpaperService service = Robolectric.setupService(Class.forName(wallpaper.serviceInfo.name).asSubclass(WallpaperService.class));
        WallpaperService.Engine engine = service.onCreateEngine();
        // The test drives the engine lifecycle itself; onCreate is where GLEngine builds its
        // surface view and replays the setup its constructor queued.
        engine.onCreate(engine.getSurfaceHolder());
        // Runs after onCreate, so the visibility task executes at once instead of being queued.
        engine.onVisibilityChanged(true);
        System.out.println("Started wallpaper " + wallpaper.serviceInfo.name + " with engine " + engine.getClass().getSimpleName());
        // A non-null view shows onCreate ran and the queued setup had a view to apply to.
        assertNotNull(((GLWallpaperService.GLEngine) engine).surfaceView);
    }
}
