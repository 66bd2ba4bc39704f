package com.PelbeTia.balloons3d;

/**
 * Applies an EGL context version to the engine when run.
 */
class PassIntTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final int value;

    PassIntTask(GLWallpaperService.GLEngine engine, int value) {
        this.owner = engine;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.setEglContextVersion(this.value);
    }
}
