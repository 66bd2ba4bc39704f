/*
 * Runs the live wallpaper engine and its renderer without a GL thread, checking motion, settings,
 * sensors, touch and frame pacing. Each test gets a fresh engine from createEngine(), and
 * showScene() plays the surface lifecycle by hand. drawFrame() clears the recorded GL calls before
 * drawing one frame, so each frame's calls can be counted alone. Preferences are changed between
 * frames through the same "blsettings" file the renderer reads, and private state is reached by
 * reflection.
 */
package com.PelbeTia.balloons3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("blsettings", Context.MODE_PRIVATE);
    private BalloonWallpaperService.BalloonEngine engine;
    private BalloonRenderer renderer;

    @Before
    public void createEngine() {
        // setupService creates the service; the engine it returns holds the renderer that the
        // tests call directly.
        engine = (BalloonWallpaperService.BalloonEngine) Robolectric.setupService(BalloonWallpaperService.class).onCreateEngine();
        renderer = engine.balloonRenderer;
    }

    /** Shows the wallpaper and runs the renderer's surface callbacks, as the GL thread does. */
    private void showScene() {
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        renderer.onSurfaceCreated(null, null);
        // A 1080 by 1920 surface, given as the GL thread would report it.
        renderer.onSurfaceChanged(null, 1080, 1920);
    }

    private void drawFrame() {
        // Clearing first makes counts and calls.get(0) refer to this frame only.
        RecordingGLES20.calls.clear();
        renderer.onDrawFrame(null);
    }

    private Billboard firstBalloon() throws Exception {
        // Reads the swarm's private balloons array by its field name; renaming the field breaks
        // these tests.
        Field balloons = BalloonSwarm.class.getDeclaredField("balloons");
        balloons.setAccessible(true);
        return ((Billboard[]) balloons.get(renderer.balloonSwarm))[0];
    }

    @Test
    public void engineRunsQueuedCallsOnItsViewAndFollowsVisibility() {
        // Visibility may change before onCreate; no view exists yet, so the call must not need
        // one.
        engine.onVisibilityChanged(false);
        assertNull(engine.surfaceView);
        engine.onCreate(engine.getSurfaceHolder());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, engine.surfaceView.getRenderMode());
        assertSame(engine.getSurfaceHolder(), engine.surfaceView.getHolder());
        // The renderer stays paused from view creation until the wallpaper becomes visible.
        assertTrue(renderer.paused);
        engine.onVisibilityChanged(true);
        assertFalse(renderer.paused);
    }

    @Test
    public void balloonsMoveFadeAndRespawn() throws Exception {
        showScene();
        Billboard balloon = firstBalloon();
        float lastY = balloon.centerY;
        float lastZ = balloon.centerZ;
        boolean faded = false;
        boolean respawned = false;
        // Runs at most 1000 frames. In each frame the first balloon must either rise in Y or
        // respawn, and a respawn shows as Z growing where normal frames shrink it.
        for (int frame = 0; frame < 1000 && !respawned; frame++) {
            drawFrame();
            respawned = balloon.centerZ > lastZ;
            assertTrue(respawned || balloon.centerY > lastY);
            // Records whether alpha passes 0.5 at least once over the run.
            faded |= balloon.alpha > 0.5f;
            lastY = balloon.centerY;
            lastZ = balloon.centerZ;
        }
        assertTrue(faded);
        assertTrue(respawned);
        // Six element draws match the default count of 6.
        assertEquals(6, RecordingGLES20.count("elements"));
    }

    @Test
    public void countIsCappedAtTheSwarmsSizeAndSpeedScalesTheRise() throws Exception {
        showScene();
        // The renderer reads these values on the very next frame, without any listener step.
        prefs.edit().putString("petalscount_key", "4").putString("particlespeed_key", "400").apply();
        Billboard balloon = firstBalloon();
        float z = balloon.centerZ;
        drawFrame();
        assertEquals(4, RecordingGLES20.count("elements"));
        // At speed "400", one frame moves the balloon 0.12 nearer in Z.
        assertEquals(0.12f, z - balloon.centerZ, 1e-4f);
        prefs.edit().putString("petalscount_key", "12").apply();
        drawFrame();
        // Asking for 12 still draws 10, the swarm's size.
        assertEquals(10, RecordingGLES20.count("elements"));
    }

    @Test
    public void backgroundCloudsSmilesAndRainbowFollowTheSettings() {
        showScene();
        drawFrame();
        // By default the frame starts with this clear, then draws six "arrays 5" calls and six
        // models, all with the smile texture.
        assertEquals("clear 0.53 0.81 0.98", RecordingGLES20.calls.get(0));
        assertEquals(6, RecordingGLES20.count("arrays 5"));
        assertEquals(Collections.nCopies(6, "bind " + renderer.smileTexture.getTextureId()), RecordingGLES20.modelTextures());

        prefs.edit().putString("background_key", "3").putBoolean("enableClouds", false)
                .putBoolean("enableSmiles", false).putBoolean("enableRainbow", true).apply();
        drawFrame();
        // After the four settings change together, the clear colour changes and the "arrays 5"
        // draws stop. Twenty "arrays 0" draws appear, and the first model uses the rainbow
        // texture, followed by six balloons with the plain balloon texture.
        assertEquals("clear 0.05 0.07 0.2", RecordingGLES20.calls.get(0));
        assertEquals(0, RecordingGLES20.count("arrays 5"));
        assertEquals(20, RecordingGLES20.count("arrays 0"));
        assertEquals("bind " + renderer.rainbowTexture.getTextureId(), RecordingGLES20.modelTextures().get(0));
        assertEquals(Collections.nCopies(6, "bind " + renderer.balloonTexture.getTextureId()),
                RecordingGLES20.modelTextures().subList(1, 7));
    }

    @Test
    public void gyroscopeTurnsTheSceneWhileVisibleAndEnabled() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // A gyroscope must exist before showScene(), or the renderer has nothing to register for.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        showScene();
        assertTrue(shadowSensors.hasListener(renderer));
        Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Two readings one second apart at 0.5 around Z; with one interval between their
        // timestamps, the angle grows by 0.5 × 1 s.
        for (long second = 1; second <= 2; second++) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 0.5f})
                    .setTimestamp(second * 1_000_000_000L).build());
        }
        assertEquals(0.5f, renderer.spinAngle, 1e-6f);
        engine.onVisibilityChanged(false);
        // Hiding the wallpaper unregisters the renderer.
        assertFalse(shadowSensors.hasListener(renderer));
        engine.onVisibilityChanged(true);
        prefs.edit().putBoolean("Use_Gyro", false).apply();
        // Turning Use_Gyro off unregisters it even while visible.
        assertFalse(shadowSensors.hasListener(renderer));
    }

    /**
     * Sends two taps 100 ms apart, each 50 ms long. With integer i / 2, the down times are start,
     * start, start+100, start+100, and the event times are start plus 0, 50, 100 and 150.
     */
    private void doubleTap() {
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long downTime = start + (i / 2) * 100;
            engine.onTouchEvent(MotionEvent.obtain(downTime, start + i * 50, actions[i], 100, 100, 0));
        }
    }

    @Test
    public void doubleTapOpensSettingsUnlessTurnedOff() {
        showScene();
        doubleTap();
        // The settings activity is started from the application context, so the app's shadow sees
        // it.
        assertEquals(WallpaperSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        prefs.edit().putBoolean("doubleTap", false).apply();
        doubleTap();
        // Null means nothing was started once doubleTap is false.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void framesAreHeldToTheChosenRate() {
        showScene();
        prefs.edit().putString("fps_key", "15").apply();
        drawFrame();
        long first = SystemClock.uptimeMillis();
        drawFrame();
        // Robolectric's clock moves only when code waits, so the gap across the second frame is
        // exactly the renderer's wait: 1000 / 15 = 66 ms in integer maths.
        assertEquals(1000 / 15, SystemClock.uptimeMillis() - first);
    }

    /** Lists, as digits, the frustum planes the point lies outside of. */
    private static String outside(float[][] planes, float x, float y, float z) {
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < planes.length; i++) {
            // A plane (a, b, c, d) leaves a point outside when a·x + b·y + c·z + d is negative.
            if (planes[i][0] * x + planes[i][1] * y + planes[i][2] * z + planes[i][3] < 0) {
                found.append(i);
            }
        }
        return found.toString();
    }

    @Test
    public void frustumPlanesBoundWhatTheCameraSees() throws Exception {
        showScene();
        drawFrame();
        Field camera = BalloonRenderer.class.getDeclaredField("camera");
        camera.setAccessible(true);
        float[][] planes = ((Camera) camera.get(renderer)).frustumPlanes;
        // The origin is inside all six planes. Stepping 100 along ±X or ±Y, 200 back along Z, or
        // 24.5 forward along Z leaves it outside exactly one plane, whose index the test fixes.
        assertEquals("", outside(planes, 0, 0, 0));
        assertEquals("0", outside(planes, 100, 0, 0));
        assertEquals("1", outside(planes, -100, 0, 0));
        assertEquals("2", outside(planes, 0, -100, 0));
        assertEquals("3", outside(planes, 0, 100, 0));
        assertEquals("4", outside(planes, 0, 0, -200));
        assertEquals("5", outside(planes, 0, 0, 24.5f));
    }

    @Test(expected = IllegalStateException.class)
    public void modelThatCannotLoadFailsAtOnce() {
        // The constructor itself throws when the model asset cannot be read.
        new ObjModelRenderer(app, "missing.obj");
    }
}
