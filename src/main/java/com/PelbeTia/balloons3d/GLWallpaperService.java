package com.PelbeTia.balloons3d;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Wallpaper service whose engines draw with OpenGL through a {@link HolderSurfaceView}.
 */
public abstract class GLWallpaperService extends WallpaperService {

    /**
     * Calls made before onCreate has built the surface view are queued as tasks and run, in order,
     * once it exists.
     */
    public class GLEngine extends Engine {
        HolderSurfaceView renderer;
        private final ArrayList<Runnable> pendingTasks = new ArrayList<>();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.renderer = new HolderSurfaceView(this, GLWallpaperService.this);
            for (Runnable task : this.pendingTasks) {
                task.run();
            }
            this.pendingTasks.clear();
        }

        public void setEglContextVersion(int version) {
            if (this.renderer == null) {
                this.pendingTasks.add(new PassIntTask(this, version));
                return;
            }
            this.renderer.setEGLContextClientVersion(version);
        }

        public void setRenderMode(int renderMode) {
            if (this.renderer == null) {
                this.pendingTasks.add(new SignalIntTask(this, renderMode));
                return;
            }
            this.renderer.setRenderMode(renderMode);
        }

        public void setRenderer(GameSurfaceView.RenderSurfaceCallback callback) {
            if (this.renderer == null) {
                this.pendingTasks.add(new ConfigTask(this, callback));
                return;
            }
            this.renderer.setRenderer(callback);
        }

        public void pauseRenderer() {
            if (this.renderer == null) {
                this.pendingTasks.add(new StepTask(this));
                return;
            }
            this.renderer.onPause();
        }

        public void resumeRenderer() {
            if (this.renderer == null) {
                this.pendingTasks.add(new UpdateTask(this));
                return;
            }
            this.renderer.onResume();
        }

        /**
         * The renderer resumes while the wallpaper is visible and pauses while it is not.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            BooleanTask task = new BooleanTask(this, visible);
            if (this.renderer == null) {
                this.pendingTasks.add(task);
                return;
            }
            task.run();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (this.renderer == null) {
                this.pendingTasks.add(new SurfaceChangedTask(this, holder, format, width, height));
                return;
            }
            super.onSurfaceChanged(holder, format, width, height);
            this.renderer.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.renderer.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.renderer.surfaceDestroyed(holder);
        }
    }
}
