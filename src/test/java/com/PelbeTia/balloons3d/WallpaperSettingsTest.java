/*
 * Drives the WallpaperSettings preference screen under Robolectric and checks what it shows and
 * what it records. Each test builds the activity through open() or an ActivityController and
 * clicks list rows by position. It then reads back three outputs: the stored "blsettings"
 * preferences, the intents the activity started, and the analytics events, which are read as log
 * lines under the "FirebaseAnalytics" tag. Row positions follow the order the first test asserts,
 * so the other tests depend on that order.
 */
package com.PelbeTia.balloons3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    /**
     * The same preferences file the activity writes, opened here so tests can check stored values
     * directly.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("blsettings", Context.MODE_PRIVATE);

    private static WallpaperSettings open() {
        // setup() runs the activity through create, start and resume in one call.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // Idling the main looper runs work the activity posted while starting, before a test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * Returns the message text of every log line tagged "FirebaseAnalytics", in logging order.
     * Tests compare the whole list, so any extra or missing event fails them.
     */
    private static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    private static void clickRow(WallpaperSettings settings, int row) {
        ListView list = settings.findViewById(android.R.id.list);
        // The preference screen handles the click by position, so no row view or id is passed.
        list.performItemClick(null, row, 0);
    }

    @Test
    public void screenShowsEveryPreferenceInOrderWithToolbarAndBanner() {
        WallpaperSettings settings = open();
        ListView list = settings.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Preference) settings.getPreferenceScreen().getRootAdapter().getItem(i)).getTitle().toString());
        }
        // Rows 4, 7, 9 and 11 still count here although, as the click test shows, clicking them
        // logs nothing.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Background colour", "Balloons count", "Balloons speed", "Smiling balloons",
                "Background", "Clouds", "Rainbow", "Controls", "Gyroscope", "Double tap", "Frame rate",
                "More", "Tell friends", "Rate the app", "Facebook", "More apps"), titles);
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.actionbar_textview)).getText().toString());
        assertSame(settings.findViewById(R.id.toolbar_layout), settings.getWindow().getDecorView().findViewById(R.id.toolbar_layout));
        assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(((FrameLayout) settings.findViewById(R.id.adFrameView)).getChildAt(0) instanceof AdView);
        // Opening the screen is enough to store the count default of "6".
        assertEquals("6", prefs.getString("petalscount_key", null));
        // The toolbar prepares its menu on the next frame; then the list has height and rows on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        // The banner frame is 50 dp tall in pixels, rounded; at a density of 2.0 that is 100.
        assertEquals(Math.round(50 * settings.getResources().getDisplayMetrics().density), settings.findViewById(R.id.adFrameView).getHeight());
        ViewGroup toolbar = settings.findViewById(R.id.toolbar_layout);
        // The toolbar's up arrow is an ImageButton; clicking it must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void preferenceClicksLogTheStoredValues() {
        WallpaperSettings settings = open();
        // Clicks every row above the last four, which start other activities and are tested
        // separately.
        for (int row = 0; row < 12; row++) {
            clickRow(settings, row);
        }
        // Values are set directly, so the next clicks on rows 1 and 2 must log the labels for the
        // new values.
        settings.countPreference.setValue("10");
        settings.speedPreference.setValue("100");
        clickRow(settings, 1);
        clickRow(settings, 2);
        // Each event holds the value stored at click time, mapped to a label for list settings:
        // count "6" logs Standard and "10" logs Very High, and speed "100" logs Low. Checkbox
        // events carry the stored value after the click, as the enableSmiles check below confirms.
        assertEquals(Arrays.asList("custom_event Background=1", "custom_event Balloons_Count=Standard",
                "custom_event Speed=Standard", "custom_event EnableSmiles=false", "custom_event enableClouds=false",
                "custom_event enableRainbow=true", "custom_event useGyro=false", "custom_event setFPS=25",
                "custom_event Balloons_Count=Very High", "custom_event Speed=Low"), analytics());
        assertFalse(prefs.getBoolean("enableSmiles", true));
    }

    @Test
    public void rateDialogShowsFromTheFifthResumeUntilRated() {
        // setup() counts as the first resume, and the three pause/resume pairs bring the stored
        // "install" count to 4 with no dialog yet.
        ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
        for (int resume = 2; resume <= 4; resume++) {
            controller.pause().resume();
        }
        assertEquals(4, prefs.getInt("install", 0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // The fifth resume is the first that shows the rating dialog.
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(shadowOf(dialog).getView().findViewById(R.id.ratingBar));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // "Later" leaves showRate set, so the next resume asks again.
        assertTrue(prefs.getBoolean("showRate", true));

        // Sixth resume: the dialog shows again, this time to be accepted.
        controller.pause().resume();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.balloons3d",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertFalse(prefs.getBoolean("showRate", true));
        controller.pause().resume();
        // The latest dialog is still the rated one, so this resume opened no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Each showing logs Show, and each button logs its choice.
        assertEquals(Arrays.asList("custom_event RateAppDialog=Show", "custom_event RateAppDialog=Later",
                "custom_event RateAppDialog=Show", "custom_event RateAppDialog=Rate"), analytics());
    }

    @Test
    public void addonRowsStartTheirIntents() {
        WallpaperSettings settings = open();
        // Rows 12 to 15 each start an outside activity instead of changing a setting.
        for (int row = 12; row < 16; row++) {
            clickRow(settings, row);
        }
        // The most recent start comes first.
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals("https://www.facebook.com/ExampleStudio", shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.balloons3d", shadowOf(settings).getNextStartedActivity().getDataString());
        // The share row is started last-checked because it was clicked first. It wraps its intent
        // in a chooser, and the shared text is the store link with a referrer appended.
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("https://play.google.com/store/apps/details?id=com.PelbeTia.balloons3d&referrer="));
    }
}
