/*
 * Stand-in for the support library's activity delegate, under the name the code calls (stubs/).
 * Only the members ThemedPreferenceActivity calls; each hands on to the platform's window and
 * action bar, and the lifecycle calls do nothing where the platform needs nothing.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class o {
    private final Activity activity;

    private o(Activity activity) {
        this.activity = activity;
    }

    /** Creates the delegate of the activity; the callback is not used. */
    public static o a(Activity activity, Object callback) {
        return new o(activity);
    }

    /** The action bar that the toolbar became, or null before a(Toolbar). */
    public a_2 d() {
        return activity.getActionBar() == null ? null : new a_2(activity.getActionBar());
    }

    public void a(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }

    public void a(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    public MenuInflater c() {
        return new MenuInflater(activity);
    }

    /** The toolbar's action bar prepares its own menu; the window's panel is the fallback. */
    public void f() {
        ActionBar bar = activity.getActionBar();
        if (bar == null || !bar.invalidateOptionsMenu()) {
            activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
    }

    public void a(CharSequence title) {
        if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        }
    }

    public void c(int layoutResId) {
        activity.getWindow().setContentView(layoutResId);
    }

    public void a(View view) {
        activity.getWindow().setContentView(view);
    }

    public void b(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }

    public void a(Configuration configuration) {
    }

    public void e() {
    }

    public void a(Bundle savedInstanceState) {
    }

    public void b(Bundle savedInstanceState) {
    }

    public void g() {
    }

    public void h() {
    }

    public void j() {
    }
}
