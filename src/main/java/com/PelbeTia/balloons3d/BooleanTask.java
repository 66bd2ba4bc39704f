package com.PelbeTia.balloons3d;

/**
 * Resumes the engine's renderer when the flag is true, otherwise pauses it.
 */
class BooleanTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final boolean flag;

    BooleanTask(GLWallpaperService.GLEngine engine, boolean flag) {
        this.owner = engine;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (this.flag) {
            this.owner.renderer.onResume();
        } else {
            this.owner.renderer.onPause();
        }
    }
}
