/*
 * Runnable that stores an engine and an int and, when run, passes the int to the engine's
 * setEglContextVersion, so the call can be queued for later.
 */
package com.PelbeTia.balloons3d;

class EglContextVersionTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final int value;

    EglContextVersionTask(GLWallpaperService.GLEngine engine, int value) {
        this.owner = engine;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.setEglContextVersion(this.value);
    }
}
