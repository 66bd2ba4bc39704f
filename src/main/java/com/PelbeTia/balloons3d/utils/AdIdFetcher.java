/*
 * Background task that asks Play services for the advertising ID, which must not be done on the
 * main thread, and stores it in AppHelper.adId. Any failure is printed and leaves the previous
 * value in place. onPostExecute is empty, so callers see the result only through that shared
 * static field.
 */
package com.PelbeTia.balloons3d.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdIdFetcher extends AsyncTask<Void, Void,String> {
    final Context context;

    AdIdFetcher(Context context)
    {
        super();
        this.context = context;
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
            AppHelper.adId = adInfo.getId();
        } catch (Exception ed) {
            ed.printStackTrace();
        }

        return AppHelper.getAdId();
    }


    @Override
    protected void onPostExecute(String adId) {

    }

}
