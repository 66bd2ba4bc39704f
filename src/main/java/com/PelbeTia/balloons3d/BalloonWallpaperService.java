/*
 * Provides the live-wallpaper service, where each engine owns its own renderer and sets up GL from
 * its constructor. The surface view does not exist yet when the constructor runs, so GLEngine
 * queues those setter calls and replays them in onCreate. Visibility changes are passed on to the
 * renderer, and touches go to a gesture detector that opens the settings screen on a double tap.
 */
package com.PelbeTia.balloons3d;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine draws the balloon scene continuously with OpenGL ES 2.
 */
public class BalloonWallpaperService extends GLWallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own renderer and so its own preferences listener.
        return new BalloonEngine();
    }

    class BalloonEngine extends GLEngine {
        final BalloonRenderer balloonRenderer = new BalloonRenderer(BalloonWallpaperService.this);
        private GestureDetector gestureDetector;

        BalloonEngine() {
            // Set before setRenderer, as GLSurfaceView requires, and the queue keeps that order on
            // replay.
            setEglContextVersion(2);
            setRenderer(this.balloonRenderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine receives no onTouchEvent calls for the detector.
            setTouchEventsEnabled(true);
            this.gestureDetector = new GestureDetector(BalloonWallpaperService.this, new DoubleTapListener(BalloonWallpaperService.this));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // After super, so GLEngine has paused or resumed the view before the renderer updates
            // its gyroscope listener.
            this.balloonRenderer.setVisible(visible);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            this.gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * A double tap opens the settings screen while the doubleTap setting is on.
     */
    static class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        final Context context;

        DoubleTapListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Read on every double tap, so a changed setting applies at once; a missing value
            // counts as on.
            if (!this.context.getSharedPreferences("blsettings", Context.MODE_PRIVATE).getBoolean("doubleTap", true)) {
                return false;
            }
            // NEW_TASK is needed because the context is a service, not an activity.
            this.context.startActivity(new Intent(this.context, WallpaperSettings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
    }
}
