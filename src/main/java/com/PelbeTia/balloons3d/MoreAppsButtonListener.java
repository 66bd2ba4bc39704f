/*
 * Click handler that forwards every tap on its view to the owning activity's openMoreApps.
 */
package com.PelbeTia.balloons3d;

import android.view.View;

class MoreAppsButtonListener implements View.OnClickListener{
    final StartActivity activity;

    MoreAppsButtonListener(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openMoreApps();
    }
}
