/*
 * Gives wallpaper engines an OpenGL surface by wrapping a HolderSurfaceView that onCreate builds.
 * Until then each setter and the visibility and surface-change callbacks store a task in
 * pendingTasks instead of touching the view. onCreate replays the tasks in arrival order and
 * clears the list, after which calls go straight to the view. Subclasses rely on this to configure
 * GL from their constructors.
 */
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
        /**
         * Null until onCreate; the null check in each method below decides between queueing and
         * forwarding.
         */
        HolderSurfaceView surfaceView;
        private final ArrayList<Runnable> pendingTasks = new ArrayList<>();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Built from this engine and the service, so it can only exist once the engine itself
            // has been created.
            this.surfaceView = new HolderSurfaceView(this, GLWallpaperService.this);
            for (Runnable task : this.pendingTasks) {
                task.run();
            }
            // Cleared after the loop so each task runs once; later calls see a non-null view and
            // skip the queue.
            this.pendingTasks.clear();
        }

        public void setEglContextVersion(int version) {
            if (this.surfaceView == null) {
                this.pendingTasks.add(new EglContextVersionTask(this, version));
                return;
            }
            this.surfaceView.setEGLContextClientVersion(version);
        }

        public void setRenderMode(int renderMode) {
            if (this.surfaceView == null) {
                this.pendingTasks.add(new RenderModeTask(this, renderMode));
                return;
            }
            this.surfaceView.setRenderMode(renderMode);
        }

        public void setRenderer(GameSurfaceView.RenderSurfaceCallback callback) {
            if (this.surfaceView == null) {
                this.pendingTasks.add(new SetRendererTask(this, callback));
                return;
            }
            this.surfaceView.setRenderer(callback);
        }

        public void pauseRenderer() {
            if (this.surfaceView == null) {
                this.pendingTasks.add(new PauseRendererTask(this));
                return;
            }
            this.surfaceView.onPause();
        }

        public void resumeRenderer() {
            if (this.surfaceView == null) {
                this.pendingTasks.add(new ResumeRendererTask(this));
                return;
            }
            this.surfaceView.onResume();
        }

        /**
         * The renderer resumes while the wallpaper is visible and pauses while it is not.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // One task object serves both paths, so deferred and immediate visibility changes do
            // the same work.
            VisibilityTask task = new VisibilityTask(this, visible);
            if (this.surfaceView == null) {
                this.pendingTasks.add(task);
                return;
            }
            task.run();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Before onCreate the whole callback, super call included, is deferred into a task.
            if (this.surfaceView == null) {
                this.pendingTasks.add(new SurfaceChangedTask(this, holder, format, width, height));
                return;
            }
            super.onSurfaceChanged(holder, format, width, height);
            this.surfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Unlike the calls above this one does not queue; it needs onCreate to have built the
            // view.
            this.surfaceView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.surfaceView.surfaceDestroyed(holder);
        }
    }
}
