/*
 * Draws a balloon live-wallpaper scene with OpenGL ES 2 and keeps it in step with the "blsettings"
 * preferences and the gyroscope. The constructor reads every setting and registers for changes.
 * onSurfaceCreated loads the textures and builds the GL programs, and onSurfaceChanged sets the
 * projection. Each onDrawFrame waits out the FPS budget, then draws the optional rainbow, the
 * optional clouds, the point balloons and the 3D swarm in that order. setVisible flips paused and
 * re-evaluates the gyroscope listener, whose events add to spinAngle. The renderer passes itself
 * to the camera and to each drawer.
 */
package com.PelbeTia.balloons3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the balloon scene: a rainbow, clouds, point balloons and the swarm of 3D balloons, as the
 * "blsettings" file says. A change to the settings reaches the next frame.
 */
public class BalloonRenderer implements GameSurfaceView.RenderSurfaceCallback,
        SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
    /**
     * The swarm is built for the highest count the settings offer.
     */
    private static final int MAX_BALLOONS = 10;
    /**
     * Capacity of the point-balloon system and also the count passed to its draw call every frame.
     */
    private static final int POINT_BALLOONS = 20;
    /**
     * Clear colours, one per SetBackgroundColor value "1" to "4".
     */
    private static final float[][] BACKGROUNDS = {
            {0.53f, 0.81f, 0.98f}, {0.99f, 0.62f, 0.45f}, {0.05f, 0.07f, 0.2f}, {0.6f, 0.88f, 0.6f}};

    public Texture pointBalloonTexture;
    /**
     * Matches the default "200" setting divided by 100; applySettings overwrites it in the
     * constructor.
     */
    public float speedScale = 2.0f;
    /**
     * Accumulated gyroscope rotation in radians; nothing in this class wraps it, so it keeps
     * growing while the device turns one way.
     */
    public float spinAngle;
    /**
     * Scratch matrix reused per draw: drawRainbow overwrites it with projection times model-view.
     */
    public float[] mvpMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    /**
     * True while the wallpaper is not visible.
     */
    public boolean paused = true;
    /**
     * Read through its x, y, z reading and handed to the rainbow shader as the light position.
     */
    public Color lightPosition = new Color(0.0f, 20.0f, 20.0f, 1.0f);

    private final Context context;
    private final SharedPreferences preferences;
    private final Camera camera = new Camera();
    private final Color white = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    final BalloonSwarm balloonSwarm = new BalloonSwarm(MAX_BALLOONS, 1.0f, 3.0f, 0.01f, 0, 0, 0.0f, white, 0.0f);
    private final BalloonSystem balloonSystem = new BalloonSystem(POINT_BALLOONS, 20.3f, 5.0f, 0.0f, 2, 8, 0.0f, white);
    private final BalloonParticles clouds = new BalloonParticles(6, 20.3f, 5.0f, 1.5f, 0.0f, 5, 5, 0.3f, white, 0.01f);
    private final float[] rainbowMatrix = new float[16];
    private ObjModelRenderer balloonModel;
    private ObjModelRenderer rainbowModel;
    Texture balloonTexture;
    Texture smileTexture;
    Texture cloudTexture;
    Texture rainbowTexture;
    /**
     * Refers to one row of BACKGROUNDS rather than a copy of it.
     */
    private float[] background;
    private boolean smilesEnabled;
    private boolean cloudsEnabled;
    private boolean rainbowEnabled;
    private boolean gyroEnabled;
    /**
     * Frames per second from the settings; it sets both the frame wait and the simulation step in
     * onDrawFrame.
     */
    private int fps;
    /**
     * Starts at 0, so the first frame's computed wait is negative and it draws at once.
     */
    private long lastFrameTime;
    /**
     * 0 means no gyroscope event has arrived since the listener was last registered.
     */
    private long lastGyroTimestamp;

    public BalloonRenderer(Context context) {
        this.context = context;
        this.camera.eyePosition.z = 25.0f;
        this.preferences = context.getSharedPreferences("blsettings", Context.MODE_PRIVATE);
        // Registered before applySettings, so every later write to "blsettings" calls
        // onSharedPreferenceChanged.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        applySettings();
    }

    /**
     * Reads every setting with the default the settings screen gives it.
     */
    private void applySettings() {
        // Setting "1" selects row 0 and "4" selects row 3; the stored string must parse as an
        // integer.
        this.background = BACKGROUNDS[Integer.parseInt(this.preferences.getString("background_key", "1")) - 1];
        // The stored count is capped at MAX_BALLOONS, so "12" becomes 10; no lower bound is
        // applied here.
        this.balloonSwarm.setBalloonCount(Math.min(MAX_BALLOONS, Integer.parseInt(this.preferences.getString("petalscount_key", "6"))));
        // A percentage: "200" gives 2.0 and "50" gives 0.5.
        this.speedScale = Integer.parseInt(this.preferences.getString("particlespeed_key", "200")) / 100.0f;
        this.smilesEnabled = this.preferences.getBoolean("enableSmiles", true);
        this.cloudsEnabled = this.preferences.getBoolean("enableClouds", true);
        this.rainbowEnabled = this.preferences.getBoolean("enableRainbow", false);
        this.gyroEnabled = this.preferences.getBoolean("Use_Gyro", true);
        // "25" gives 25 frames a second, so a 40 ms frame budget and a step of 0.04 s.
        this.fps = Integer.parseInt(this.preferences.getString("fps_key", "25"));
        // Re-evaluated here so switching Use_Gyro takes effect without waiting for a visibility
        // change.
        updateGyro();
    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any key re-reads all settings, including keys the renderer never reads, such as showRate
        // written to the same file by the rate dialog.
        applySettings();
    }

    /**
     * Called by the engine when the wallpaper shows or hides.
     */
    void setVisible(boolean visible) {
        this.paused = !visible;
        // Registration depends on paused, so this must follow the assignment above.
        updateGyro();
    }

    /**
     * The gyroscope is listened to only while the wallpaper is visible and the setting is on.
     */
    private void updateGyro() {
        SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Unregistering first means repeated calls never leave the listener registered twice.
        sensorManager.unregisterListener(this);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (!this.paused && this.gyroEnabled && gyroscope != null) {
            // Reset so the first event after registering only records its timestamp instead of
            // integrating across the time spent unregistered.
            this.lastGyroTimestamp = 0;
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Adds the turn about the screen's axis since the previous event, in radians, to spinAngle.
     */
    public void onSensorChanged(SensorEvent event) {
        if (this.lastGyroTimestamp != 0) {
            // values[2] is the rate about the z axis in rad/s and timestamps are nanoseconds: 0.5
            // rad/s over a 20,000,000 ns gap adds 0.01 rad.
            this.spinAngle += event.values[2] * (event.timestamp - this.lastGyroTimestamp) / 1.0e9f;
        }
        this.lastGyroTimestamp = event.timestamp;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Opens a raw resource, then decodes and uploads it in one step, so it needs a current GL
     * context; try-with-resources closes the stream.
     */
    private Texture loadTexture(int resourceId) {
        Texture texture = new Texture();
        try (InputStream inputStream = this.context.getResources().openRawResource(resourceId)) {
            texture.load(inputStream);
        } catch (IOException ignored) {
        }
        return texture;
    }

    /**
     * Runs on the GL thread each time a surface and context are created, so textures and programs
     * are rebuilt for the new context.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.balloonTexture = loadTexture(R.raw.balloon);
        this.smileTexture = loadTexture(R.raw.balloon_smile);
        this.pointBalloonTexture = loadTexture(R.raw.point_balloon);
        this.cloudTexture = loadTexture(R.raw.cloud);
        this.rainbowTexture = loadTexture(R.raw.rainbow);
        // The index buffer is static and shared, so each model uploads it before the next loads.
        this.balloonModel = new ObjModelRenderer(this.context, "balloon.obj");
        this.balloonModel.buildProgram(0);
        this.rainbowModel = new ObjModelRenderer(this.context, "rainbow.obj");
        this.rainbowModel.buildProgram(1);
        this.balloonSwarm.setResource(this.context, R.raw.balloon);
        this.balloonSwarm.initGl();
        this.balloonSystem.createProgram();
        this.clouds.initShaders();
        // Depth testing is set once per context; the draw path only toggles blending.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Aspect is width over height, e.g. 1080 by 1920 gives 0.5625; near and far come from the
        // camera.
        Matrix.perspectiveM(this.projectionMatrix, 0, this.camera.fieldOfView, (float) width / height,
                this.camera.nearDistance, this.camera.farDistance);
    }

    /**
     * Waits out the rest of the frame time the FPS setting allows, then draws one frame.
     */
    public void onDrawFrame(GL10 gl) {
        // Budget left since the last frame: at 25 fps, with the last frame at 1000 ms and now 1030
        // ms, it sleeps 10 ms.
        long wait = this.lastFrameTime + 1000L / this.fps - SystemClock.uptimeMillis();
        if (wait > 0) {
            SystemClock.sleep(wait);
        }
        // Taken after the sleep so the next budget counts from when this frame starts drawing.
        this.lastFrameTime = SystemClock.uptimeMillis();
        // The step is the nominal frame length, not measured time, so a slow frame slows the
        // animation instead of making it jump.
        float dt = 1.0f / this.fps;

        GLES20.glClearColor(this.background[0], this.background[1], this.background[2], 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The view matrix must be ready before any draw below uses the camera.
        this.camera.computeViewMatrix(this);
        if (this.rainbowEnabled) {
            drawRainbow();
        }
        if (this.cloudsEnabled) {
            this.clouds.drawBalloons(dt, this.camera, this, this.cloudTexture, 0.0f);
        }
        // Point balloons have no setting and are drawn every frame.
        this.balloonSystem.draw(dt, this.camera, this, this.white, POINT_BALLOONS);
        // The last texture is the smile texture when smiles are on and the plain balloon texture
        // otherwise.
        this.balloonSwarm.draw(dt, this.camera, this, false, this.white, this.balloonModel,
                this.balloonTexture.getTextureId(),
                (this.smilesEnabled ? this.smileTexture : this.balloonTexture).getTextureId());
        this.camera.updateFrustumPlanes(this);
    }

    /**
     * A flat quad far behind the balloons, added onto the sky so the texture's black stays clear.
     */
    private void drawRainbow() {
        // Model matrix: translate 60 units back, then scale 40 by 20; since translateM and scaleM
        // post-multiply, the scale applies to the model first.
        Matrix.setIdentityM(this.rainbowMatrix, 0);
        Matrix.translateM(this.rainbowMatrix, 0, 0.0f, 0.0f, -60.0f);
        Matrix.scaleM(this.rainbowMatrix, 0, 40.0f, 20.0f, 1.0f);
        // Model-view is view times model, and the MVP is projection times that.
        Matrix.multiplyMM(this.camera.modelViewMatrix, 0, this.camera.viewMatrix, 0, this.rainbowMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.camera.modelViewMatrix, 0);
        // Blending is switched off again after this draw so the objects drawn later are not added
        // onto the frame too.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        this.rainbowModel.draw(this.rainbowMatrix, this.mvpMatrix, this.lightPosition.x, this.lightPosition.y,
                this.lightPosition.z, this.camera.eyePosition.x, this.camera.eyePosition.y, this.camera.eyePosition.z,
                null, this.rainbowTexture.getTextureId(), 0, 0.0f);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
