/*
 * Runnable that stores an engine and a mode value and, when run, passes the value to the engine's
 * setRenderMode.
 */
package com.PelbeTia.balloons3d;

class RenderModeTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final int value;

    RenderModeTask(GLWallpaperService.GLEngine engine, int value) {
        this.owner = engine;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.setRenderMode(this.value);
    }
}
