/*
 * Runnable that, when run, resumes the engine's surfaceView if built with true and pauses it if
 * built with false.
 */
package com.PelbeTia.balloons3d;

class VisibilityTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final boolean flag;

    VisibilityTask(GLWallpaperService.GLEngine engine, boolean flag) {
        this.owner = engine;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (this.flag) {
            this.owner.surfaceView.onResume();
        } else {
            this.owner.surfaceView.onPause();
        }
    }
}
