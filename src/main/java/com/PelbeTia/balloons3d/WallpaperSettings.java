/*
 * Builds the wallpaper's settings screen in code. The activity stores choices in the private
 * shared preferences file blsettings and shows a toolbar and a banner ad sized to the screen
 * width. It lists preferences for background, balloon count, speed, smiles, clouds, rainbow, gyro,
 * double tap and frame rate, plus share, rate, social and more-apps links. Each setting except
 * double tap gets a small listener that reads the matching field back and reports it through
 * logEvent to Firebase Analytics. onResume counts visits in the same file and shows a rating
 * dialog once the count reaches four while the showRate flag is true.
 */
package com.PelbeTia.balloons3d;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.PelbeTia.balloons3d.utils.AppHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WallpaperSettings extends ThemedPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private AdView adView;
    /**
     * These preference fields are package-private so the per-setting click listeners can read
     * their values. They are assigned in onCreate and stay null before it.
     */
    ListPreference backgroundPreference;
    ListPreference countPreference;
    ListPreference speedPreference;
    ListPreference fpsPreference;
    CheckBoxPreference smilesPreference;
    CheckBoxPreference rainbowPreference;
    CheckBoxPreference gyroPreference;
    CheckBoxPreference cloudsPreference;
    /**
     * Assigned in onCreate before any listener is attached; logEvent depends on it being set.
     */
    private FirebaseAnalytics analytics;

    /**
     * Wraps one key and value in a Bundle and sends them under the single event name custom_event.
     * All settings share that one event and are told apart by the bundle key, e.g. Speed=Fast.
     */
    final void logEvent(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        analytics.logEvent("custom_event", bundle);
    }

    /**
     * Fills a builder styled with MyAlertDialogStyle with the rate strings and two listener
     * objects. It then attaches a star layout, calls the builder once more and records
     * RateAppDialog=Show.
     */
    private void showRateDialog() {
        android.support.v7.app.l.a_2 builder = new android.support.v7.app.l.a_2(this, R.style.MyAlertDialogStyle);
        builder.b(this.getResources().getString(R.string.rate_title_dialog));
        builder.a(this.getResources().getString(R.string.rate_decription_dialog));
        builder.b(this.getResources().getString(R.string.rate_title), new RateDialogOkListener(this));
        builder.a(this.getResources().getString(R.string.rate_title_later), new RateDialogLaterListener(this));
        View starsView = this.getLayoutInflater().inflate(R.layout.layout_with_stars, null);
        RatingBar ratingBar = starsView.findViewById(R.id.ratingBar);
        // Animates the bar's rating property from whatever the inflated layout starts with up to 5
        // over 2000 ms, filling the stars while the dialog is shown.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.getRating(), 5.0F);
        animator.setDuration(2000L);
        animator.start();
        builder.b(starsView);
        builder.c();
        this.logEvent("RateAppDialog", "Show");
    }

    /**
     * Turns the screen width from pixels into dp and picks the banner height from it: 50 below 468
     * dp, 60 from 468 dp and 90 from 728 dp. For example, 1080 px at density 3.0 gives 360 dp, so
     * the ad is 360x50.
     */
    private AdSize computeAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The int cast truncates. For example, 1440 px at density 2.625 is 548.57, stored as 548,
        // which falls in the 60 dp band.
        int widthDp = (int) (size.x / this.getResources().getDisplayMetrics().density);
        int heightDp = 50;
        if (widthDp >= 728) {
            heightDp = 90;
        } else if (widthDp >= 468) {
            heightDp = 60;
        }

        return new AdSize(widthDp, heightDp);
    }

    /**
     * Creates the ad view on the application context, sizes it, sets the unit id from resources,
     * adds it to the adFrameView container and requests an ad. It needs setContentView to have run
     * first, because the container is looked up in that layout.
     */
    private void setupAdView() {
        FrameLayout adFrame = this.findViewById(R.id.adFrameView);
        this.adView = new AdView(this.getApplicationContext());
        this.adView.setAdSize(this.computeAdSize());
        this.adView.setAdUnitId(this.getResources().getString(R.string.admob_publisher_id_settings));
        adFrame.addView(this.adView);
        this.adView.loadAd((new AdRequest.Builder()).build());
        this.adView.setAdListener(new SettingsAdListener(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }

        super.onCreate(savedInstanceState);
        // Goes through the delegate in ThemedPreferenceActivity, which inflates the layout holding
        // the toolbar, title text and ad frame that the next lines look up.
        setContentView(R.layout.settings_activity_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_layout));
        getSupportActionBar().d(true);
        getSupportActionBar().e(false);
        ((TextView) findViewById(R.id.actionbar_textview)).setText(R.string.settings);
        // Must be set before setupAdView and the listeners, because the ad listener and the click
        // listeners may log through it.
        analytics = FirebaseAnalytics.getInstance(this);
        this.setupAdView();
        // Read once here only to seed the checkbox states below.
        SharedPreferences prefs = this.getSharedPreferences("blsettings", Context.MODE_PRIVATE);
        new SettingsChangeListener(this);
        // Naming the file before any preference is created makes keyed preferences persist to
        // blsettings. That is the same file the checkbox states are read from and that onResume
        // counts in.
        this.getPreferenceManager().setSharedPreferencesName("blsettings");
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        this.setPreferenceScreen(screen);

        PreferenceCategory controlsCategory = new PreferenceCategory(this);
        controlsCategory.setTitle(R.string.contlors);

        PreferenceCategory addonsCategory = new PreferenceCategory(this);
        addonsCategory.setTitle(R.string.addons);
        this.backgroundPreference = new ListPreference(this);
        this.backgroundPreference.setKey("background_key");
        this.backgroundPreference.setTitle(R.string.Background);
        this.backgroundPreference.setSummary(R.string.Background_description);
        this.backgroundPreference.setEnabled(true);
        this.backgroundPreference.setEntries(R.array.BackgroundColorListTitle);
        this.backgroundPreference.setEntryValues(R.array.SetBackgroundColor);
        this.backgroundPreference.setDefaultValue("1");
        this.backgroundPreference.setDialogTitle(R.string.Background);
        this.backgroundPreference.setOnPreferenceClickListener(new ColorPreferenceClickListener(this));
        this.countPreference = new ListPreference(this);
        this.countPreference.setKey("petalscount_key");
        this.countPreference.setTitle(R.string.ParticlesCount);
        this.countPreference.setSummary(R.string.Particles_Cout_description);
        this.countPreference.setEnabled(true);
        this.countPreference.setEntries(R.array.particleCountListTitle);
        this.countPreference.setEntryValues(R.array.SetParticleCount);
        // The default 6 is the value BalloonsCountListener logs as Standard.
        this.countPreference.setDefaultValue("6");
        this.countPreference.setDialogTitle(R.string.ParticlesCount);
        this.countPreference.setOnPreferenceClickListener(new BalloonsCountListener(this));
        this.speedPreference = new ListPreference(this);
        this.speedPreference.setKey("particlespeed_key");
        this.speedPreference.setTitle(R.string.ParticlesSpeed);
        this.speedPreference.setSummary(R.string.Particles_Speed_description);
        this.speedPreference.setEnabled(true);
        this.speedPreference.setEntries(R.array.particleSpeedListTitle);
        this.speedPreference.setEntryValues(R.array.SetParticleSpeed);
        // The default 200 is the value SpeedListener logs as Standard.
        this.speedPreference.setDefaultValue("200");
        this.speedPreference.setDialogTitle(R.string.ParticlesSpeed);
        this.speedPreference.setOnPreferenceClickListener(new SpeedListener(this));

        PreferenceCategory backgroundCategory = new PreferenceCategory(this);
        backgroundCategory.setTitle(R.string.backgroundsettings);
        this.cloudsPreference = new CheckBoxPreference(this);
        this.cloudsPreference.setKey("enableClouds");
        this.cloudsPreference.setTitle(R.string.Cloudiness);
        this.cloudsPreference.setDefaultValue(true);
        // The checked state comes from blsettings with the same default as setDefaultValue, so the
        // box shows the stored value.
        this.cloudsPreference.setChecked(prefs.getBoolean("enableClouds", true));
        this.cloudsPreference.setOnPreferenceClickListener(new CloudsListener(this));

        this.smilesPreference = new CheckBoxPreference(this);
        this.smilesPreference.setKey("enableSmiles");
        this.smilesPreference.setTitle(R.string.enableSmiles);
        this.smilesPreference.setDefaultValue(true);
        this.smilesPreference.setChecked(prefs.getBoolean("enableSmiles", true));
        this.smilesPreference.setOnPreferenceClickListener(new SmilesListener(this));

        this.rainbowPreference = new CheckBoxPreference(this);
        this.rainbowPreference.setKey("enableRainbow");
        this.rainbowPreference.setTitle(R.string.enableRainbow);
        this.rainbowPreference.setDefaultValue(false);
        this.rainbowPreference.setChecked(prefs.getBoolean("enableRainbow", false));
        this.rainbowPreference.setOnPreferenceClickListener(new RainbowListener(this));
        this.gyroPreference = new CheckBoxPreference(this);
        this.gyroPreference.setKey("Use_Gyro");
        this.gyroPreference.setTitle(R.string.Gyro);
        this.gyroPreference.setSummary(R.string.Gyro_description);
        this.gyroPreference.setDefaultValue(true);
        this.gyroPreference.setChecked(prefs.getBoolean("Use_Gyro", false));
        this.gyroPreference.setOnPreferenceClickListener(new GyroListener(this));

        fpsPreference = new ListPreference(this);
        fpsPreference.setKey("fps_key");
        fpsPreference.setTitle(R.string.FPS);
        fpsPreference.setSummary(R.string.FPS_Description);
        fpsPreference.setEnabled(true);
        fpsPreference.setEntries(R.array.FPS_List_Title);
        fpsPreference.setEntryValues(R.array.FPS_List);
        fpsPreference.setDefaultValue("25");
        fpsPreference.setDialogTitle(R.string.FPS);
        fpsPreference.setOnPreferenceClickListener(new FpsListener(this));

        // Action rows like this one have no key, so clicking them stores nothing and only runs
        // their listener.
        Preference telltofriends = new Preference(this);
        telltofriends.setEnabled(true);
        telltofriends.setTitle(R.string.telltofriends);
        telltofriends.setOnPreferenceClickListener(new ShareAppClickListener(this));
        // The double tap checkbox gets no click listener, so toggling it is stored but never
        // logged.
        CheckBoxPreference doubletapPreference = new CheckBoxPreference(this);
        doubletapPreference.setKey("doubleTap");
        doubletapPreference.setTitle(R.string.doubleTap);
        doubletapPreference.setSummary(R.string.doubleTap_description);
        doubletapPreference.setDefaultValue(true);
        doubletapPreference.setChecked(prefs.getBoolean("doubleTap", true));

        Preference pelbetiaPreference = new Preference(this);
        pelbetiaPreference.setEnabled(true);
        pelbetiaPreference.setTitle(R.string.pelbetia);
        pelbetiaPreference.setOnPreferenceClickListener(new MoreAppsClickListener(this));
        Preference ratePreference = new Preference(this);
        ratePreference.setEnabled(true);
        ratePreference.setTitle(R.string.rate);
        ratePreference.setOnPreferenceClickListener(new RateClickListener(this));
        Preference facebookPreference = new Preference(this);
        facebookPreference.setEnabled(true);
        facebookPreference.setTitle(R.string.facebook);
        facebookPreference.setOnPreferenceClickListener(new FacebookClickListener(this));

        // Every item, categories included, is added straight to the screen. The categories
        // therefore act only as headers in list order, not as containers for the rows after them.
        screen.addPreference(this.backgroundPreference);
        screen.addPreference(this.countPreference);
        screen.addPreference(this.speedPreference);
        screen.addPreference(this.smilesPreference);
        screen.addPreference(backgroundCategory);
        screen.addPreference(this.cloudsPreference);
        screen.addPreference(this.rainbowPreference);

        screen.addPreference(controlsCategory);
        screen.addPreference(this.gyroPreference);
        screen.addPreference(doubletapPreference);
        screen.addPreference(this.fpsPreference);

        screen.addPreference(addonsCategory);
        screen.addPreference(telltofriends);
        screen.addPreference(ratePreference);
        screen.addPreference(facebookPreference);
        screen.addPreference(pelbetiaPreference);

        // RESULT_OK is reported to the caller however the screen is closed.
        this.setResult(RESULT_OK);
    }

    /**
     * The ad view is destroyed before the activity tears down.
     */
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Home acts like the back key. True is returned for any item, so every menu selection counts
     * as handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

    /**
     * The ad is paused together with the activity and resumed in onResume.
     */
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }

    }

    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    /**
     * Each resume with fewer than 4 stored visits, or with showRate false, adds one to install.
     * Once install is 4 or more and showRate is true, the dialog shows on every resume and the
     * count stops growing. Starting from 0, the first four resumes store 1 to 4 and the fifth
     * shows the dialog.
     */
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

        try {
            SharedPreferences prefs = this.getSharedPreferences("blsettings", Context.MODE_PRIVATE);
            int installCount = prefs.getInt("install", 0);
            boolean showRate = prefs.getBoolean("showRate", true);
            if (installCount >= 4 && showRate) {
                AppHelper.logDebug("Rate CATLi to 5 Stars!!!");
                this.showRateDialog();
            } else {
                int newCount = installCount + 1;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("install", newCount);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
