/*
 * Background task that reports an install over HTTP. doInBackground fetches the advertising ID
 * into AppHelper.adId. onPostExecute, on the main thread, builds a GET URL from a package hash,
 * appId, country, ad id and device name, and queues it on a shared Volley queue. Nothing is sent
 * when the running package equals appId. Responses go to TrackerSuccessListener and errors to
 * TrackerErrorListener.
 */
package com.PelbeTia.balloons3d.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import org.json.JSONObject;

final class InstallTracker extends AsyncTask<Void, Void,String> {
    final Context context;
    final String appId;
    /**
     * Created lazily in onPostExecute, which runs on the main thread, from the application context
     * so it does not hold the caller's context.
     */
    private static RequestQueue queue;

    InstallTracker(Context context, String appId)
    {
        super();
        this.context = context;
        this.appId = appId;
    }


    @Override
    protected String doInBackground(Void ... arg0) {
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null result keeps the earlier or fallback ID in adId.
            if (adInfo != null)
                AppHelper.adId = adInfo.getId();

        } catch (Exception ed) {
            ed.printStackTrace();
        }

        return AppHelper.getAdId();
    }


    @Override
    protected void onPostExecute(String adId) {

        String http = "http://";

        // Same scheme rule as ApiConfig: plain http on API 22 and below.
        if (Build.VERSION.SDK_INT > 22)
            http = "https://";

        String adIdString = "&aid=";

        // A null ID is sent as "0" so the aid parameter is never empty.
        if (adId != null)
            adIdString += adId;
        else
            adIdString += "0";

        String packageName = context.getPackageName();

        // String.hashCode can be negative, in which case code carries a minus sign in the URL.
        int id = packageName.hashCode();

        // Only other apps are reported
        if (packageName.equals(appId))
            return;

        // Only spaces in the device name are escaped (as %20); the country comes from the default
        // locale and can be empty.
        String url = http +
                "tracker.example/apps/installapp.php?code=" + id + "&appid=" + appId +
                "&hl=en" + "&loc=" + Locale.getDefault().getCountry() + adIdString + "&did=" + AppHelper.getDeviceName().replaceAll(" ", "%20");

        AppHelper.logDebug("installapp:" + url);

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new TrackerSuccessListener(this),
                new TrackerErrorListener(this));


        // One queue, on the application context, serves every call.
        if (queue == null)
            queue = Volley.newRequestQueue(this.context.getApplicationContext());
        // 50-second timeout with one retry. Volley adds timeout * multiplier before the retry, so
        // the second attempt gets 50000 + 50000 * 1 = 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        queue.add( request );
    }

}
