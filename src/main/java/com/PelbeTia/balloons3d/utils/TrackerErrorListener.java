/*
 * Volley error callback for the tracking request; it prints the error's stack trace and does
 * nothing more, so the request ends there.
 */
package com.PelbeTia.balloons3d.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TrackerErrorListener implements Response.ErrorListener {
    final InstallTracker tracker;

    TrackerErrorListener(InstallTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

}
