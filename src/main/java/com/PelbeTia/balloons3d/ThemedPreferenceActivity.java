/*
 * Makes a preference activity hand its toolbar, content view, menu inflater, options-menu
 * invalidation, title, configuration and lifecycle calls to one delegate object kept in a private
 * field. Every forwarding method reaches the delegate through getDelegate, which builds it on
 * first use, so all calls share a single instance for the activity's life.
 */
package com.PelbeTia.balloons3d;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ThemedPreferenceActivity extends PreferenceActivity {
    private android.support.v7.app.o delegate;

    /**
     * Built lazily from this activity with a null second argument, then reused by every later
     * call.
     */
    private android.support.v7.app.o getDelegate() {
        if (this.delegate == null) {
            this.delegate = android.support.v7.app.o.a(this, null);
        }

        return this.delegate;
    }

    public android.support.v7.app.a_2 getSupportActionBar() {
        return this.getDelegate().d();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        this.getDelegate().a(toolbar);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().a(view, params);
    }

    public MenuInflater getMenuInflater() {
        return this.getDelegate().c();
    }

    public void invalidateOptionsMenu() {
        this.getDelegate().f();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.getDelegate().a(configuration);
    }

    /**
     * Both delegate calls come before super.onCreate, so the delegate is prepared before the
     * preference activity sets up its own state.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.getDelegate().e();
        this.getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Teardown order is reversed from creation: the platform finishes first, then the delegate is
     * told.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.getDelegate().g();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().b(savedInstanceState);
    }

    protected void onPostResume() {
        super.onPostResume();
        this.getDelegate().h();
    }

    protected void onStop() {
        super.onStop();
        this.getDelegate().j();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().a(title);
    }

    /**
     * The setContentView overloads do not call super, so content is placed only through the
     * delegate.
     */
    public void setContentView(int layoutResId) {
        this.getDelegate().c(layoutResId);
    }

    public void setContentView(View view) {
        this.getDelegate().a(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().b(view, params);
    }
}
