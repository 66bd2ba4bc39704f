/*
 * Stand-in for the support library's action bar, under the name the code calls (stubs/); the
 * platform's ActionBar does the work.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the home-as-up arrow. */
    public void d(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    /** Shows or hides the title. */
    public void e(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }
}
