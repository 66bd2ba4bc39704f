package com.PelbeTia.balloons3d;

/**
 * Applies a render mode value to the engine when run.
 */
class SignalIntTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final int value;

    SignalIntTask(GLWallpaperService.GLEngine engine, int value) {
        this.owner = engine;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.setRenderMode(this.value);
    }
}
