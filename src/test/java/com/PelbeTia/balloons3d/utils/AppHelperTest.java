/*
 * Checks AppHelper's install tracking and device naming, and the URL scheme ApiConfig picks for
 * the SDK level. Global state these tests change is saved in fields when each test instance is
 * built and put back by restore() after each test. That state is the default ProxySelector,
 * System.err, System.out and the Build fields. The recording proxy selector reveals the tracking
 * request's URL without needing a server.
 */
package com.PelbeTia.balloons3d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved at construction, before any test replaces them.
     */
    private final ProxySelector systemProxies = ProxySelector.getDefault();
    private final PrintStream systemErr = System.err;
    private final PrintStream systemOut = System.out;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final int sdk = Build.VERSION.SDK_INT;

    /** Notes each URL a connection is opened to (not its socket), then connects directly. */
    static class RecordingProxySelector extends ProxySelector {
        final List<URI> requests = new CopyOnWriteArrayList<>();

        @Override
        public List<Proxy> select(URI uri) {
            if (!uri.getScheme().equals("socket")) {
                requests.add(uri);
            }
            // NO_PROXY lets the connection go ahead directly, so it behaves as it would without
            // the recorder.
            return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    @After
    public void restore() {
        ProxySelector.setDefault(systemProxies);
        System.setErr(systemErr);
        System.setOut(systemOut);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static ByteArrayOutputStream capture(boolean err) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (err) {
            // Autoflush makes each println reach the buffer at once, so the waiting loop can see
            // it.
            System.setErr(new PrintStream(bytes, true));
        } else {
            System.setOut(new PrintStream(bytes, true));
        }
        return bytes;
    }

    @Test
    public void trackInstallSendsOneRequestForAnotherAppAndReportsItsFailure() throws Exception {
        RecordingProxySelector proxies = new RecordingProxySelector();
        ProxySelector.setDefault(proxies);
        ByteArrayOutputStream err = capture(true);
        // AsyncTasks run on the calling thread, so the work is done when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String startId = AppHelper.getAdId();

        // Tracking the app's own package changes the ad id. The one request recorded later belongs
        // to the second call.
        AppHelper.trackInstall(app, "com.PelbeTia.balloons3d");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(startId, AppHelper.getAdId());

        AppHelper.trackInstall(app, "com.example.other");
        // Polls up to 200 × 50 ms, about 10 s, for a Volley error on stderr, idling the main
        // looper so results delivered there can run.
        for (int wait = 0; wait < 200 && !err.toString().contains("com.android.volley"); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(err.toString(), err.toString().contains("com.android.volley.NoConnectionError"));
        assertEquals(1, proxies.requests.size());
        // The query carries the hash of the app's package name as code, the other package as
        // appid, en, the locale's country, the current ad id and the device name with spaces as
        // %20.
        assertEquals("https://tracker.example/apps/installapp.php?code=" + app.getPackageName().hashCode()
                + "&appid=com.example.other&hl=en&loc=" + Locale.getDefault().getCountry() + "&aid=" + AppHelper.getAdId()
                + "&did=" + AppHelper.getDeviceName().replaceAll(" ", "%20"), proxies.requests.get(0).toString());
    }

    @Test
    public void trackerReplyPrintsItsTitle() throws Exception {
        ByteArrayOutputStream out = capture(false);
        // The title field of the reply is printed to stdout. A reply without it prints a
        // JSONException to stderr.
        new TrackerSuccessListener(null).onResponse(new JSONObject().put("title", "Installed"));
        assertEquals("Installed", out.toString().trim());
        ByteArrayOutputStream err = capture(true);
        new TrackerSuccessListener(null).onResponse(new JSONObject());
        assertTrue(err.toString().contains("JSONException"));
    }

    @Test
    public void deviceNameCapitalisesTheMakerOnce() {
        // The maker is capitalised and put before the model: "samsung" and "SM-G950F" give
        // "Samsung SM-G950F".
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-G950F");
        assertEquals("Samsung SM-G950F", AppHelper.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "samsung galaxy s8");
        // A model already starting with the maker does not repeat it, and its words are
        // capitalised.
        assertEquals("Samsung Galaxy S8", AppHelper.getDeviceName());
    }

    @Test
    public void apiConfigUsesHttpsAboveApi22() {
        assertEquals("https://api.example/x", new ApiConfig("https://api.example/x", "id", "https://f.example", "c", "t").getServerUrl());
        // At SDK 22 both the server and fallback URLs drop from https to http; the default SDK
        // keeps https.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ApiConfig config = new ApiConfig("https://api.example/x", "id", "https://f.example", "c", "t");
        assertEquals("http://api.example/x", config.getServerUrl());
        assertEquals("http://f.example", config.getFallbackUrl());
    }
}
