package com.PelbeTia.balloons3d;

import android.view.View;

/**
 * Opens the more-apps page.
 */
class StartClickListener implements View.OnClickListener{
    final StartActivity activity;

    StartClickListener(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openMoreApps();
    }
}
