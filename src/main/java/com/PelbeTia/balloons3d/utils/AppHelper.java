/*
 * Static helpers for the app: a shared advertising-ID string, share and rate links, opening store
 * pages, starting install tracking and building a readable device name. The three store-opening
 * methods list the activities for a market or given URL. If the Play Store app is among them, they
 * launch its activity directly in a new task; otherwise they fall back to a plain view intent.
 * adId is shared with AdIdFetcher and InstallTracker, which overwrite it from background threads
 * when an advertising ID is obtained.
 */
package com.PelbeTia.balloons3d.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppHelper {
    /**
     * The fallback ID joins the hash codes of the app name and the device name as
     * "0-<hash>~<hash>", so it is set, and Build fields are read, when the class loads.
     */
    static String adId = "0-" + "Ballons 3D live wallpaper".hashCode() + "~" + AppHelper.getDeviceName().hashCode();

    public static String getAppName() { return "Ballons 3D live wallpaper"; }

    static String getAdId()
    {
        return AppHelper.adId;
    }

    public static String getAdUnitId()
    {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    public static void shareApp(Context context)
    {
        String packageName = context.getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // The referrer value is itself URL-encoded (%3D, %26), so utm_source and utm_campaign
        // travel as one query parameter. Uri.encode turns the spaces in the app name into %20.
        String url = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Dshare_" + Uri.encode(AppHelper.getAppName()) + "%26utm_campaign%3Dshare";

        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }


    public static void rateApp(Context context)
    {
        String packageName = context.getPackageName();
        String url = "market://details?id=" + packageName;

        boolean isMarketAvailable = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        PackageManager pm = context.getPackageManager();

        // Flag 0 lists every activity that can view the market URL; the loop picks the first one
        // from the Play Store package.
        List<ResolveInfo> intentList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : intentList)
        {
            String packageNameLocal = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageNameLocal.equals("com.android.vending"))
            {
                ActivityInfo actInfo = resolveInfo.activityInfo;
                ComponentName cn = new ComponentName(actInfo.applicationInfo.packageName,
                        actInfo.name);
                // NEW_TASK lets a non-activity context start the store, and RESET_TASK_IF_NEEDED
                // brings it up in a fresh state.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                isMarketAvailable = true;
                break;
            }
        }

        // With no Play Store app, the same page is opened by its web address in whatever handles
        // https links.
        if (!isMarketAvailable)
        {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent );
        }
    }

    /**
     * Same lookup and fallback as rateApp, but for the developer's page instead of this package's
     * page.
     */
    public static void openDeveloperPage(Context context)
    {
        String url = "market://developer?id=ExampleStudio";

        boolean isMarketAvailable = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> intentList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : intentList)
        {
            String packageNameLocal = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageNameLocal.equals("com.android.vending"))
            {
                ActivityInfo actInfo = resolveInfo.activityInfo;
                ComponentName cn = new ComponentName(actInfo.applicationInfo.packageName,
                        actInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                isMarketAvailable = true;
                break;
            }
        }

        if (!isMarketAvailable)
        {
            url = "https://play.google.com/store/apps/developer?id=ExampleStudio";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }

    }

    /**
     * Ensures adId holds a value, starting a background fetch only when it is null, then logs.
     */
    public static void initialize(Context context) {
        AppHelper.getOrFetchAdId(context);
        AppHelper.logDebug("Initialize application");
    }

    /**
     * A new InstallTracker is made on every call because an AsyncTask instance can execute only
     * once.
     */
    public static void trackInstall(Context context, String appId)
    {
        InstallTracker tracker = new InstallTracker(context, appId);
        tracker.execute();
    }

    public static void logDebug(String message) {
    }

    /**
     * The manufacturer prefix is skipped when the model already starts with it, and the check is
     * case-sensitive. For example, manufacturer "acme" and model "acme one" give "Acme One", while
     * model "X1" gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter after the start or after whitespace. Non-letters before that
     * letter are kept and do not use up the flag, so "3d view" becomes "3D View". A null or empty
     * input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Returns the current adId at once; the task updates it later, after this method has returned.
     */
    private static String fetchAdId(Context context)
    {
        AdIdFetcher fetcher = new AdIdFetcher(context);
        fetcher.execute();
        return AppHelper.adId;
    }

    /**
     * A fetch is started only when adId is null; otherwise the stored value is returned.
     */
    private static String getOrFetchAdId(Context context)
    {
        if (AppHelper.adId != null)
            return AppHelper.getAdId();

        return AppHelper.fetchAdId(context);
    }

    /**
     * Returns right after launching the Play Store activity. Without it, the same URL is opened
     * with a plain intent that has no component and no flags.
     */
    public static void openInPlayStore(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> intentList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : intentList)
        {
            String packageNameLocal = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageNameLocal.equals("com.android.vending"))
            {
                ActivityInfo actInfo = resolveInfo.activityInfo;
                ComponentName cn = new ComponentName(actInfo.applicationInfo.packageName,
                        actInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                return;
            }
        }

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
