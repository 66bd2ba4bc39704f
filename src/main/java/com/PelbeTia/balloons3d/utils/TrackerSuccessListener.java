/*
 * Volley success callback for the tracking request that prints the response's "title" value to
 * standard output. A missing title raises JSONException, which is caught and printed.
 */
package com.PelbeTia.balloons3d.utils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TrackerSuccessListener implements Response.Listener<JSONObject> {
    final InstallTracker tracker;

    TrackerSuccessListener(InstallTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            System.out.println(response.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
