/*
 * Runnable that, when run, calls pauseRenderer on the engine it was built with.
 */
package com.PelbeTia.balloons3d;

class PauseRendererTask implements Runnable {
    final GLWallpaperService.GLEngine owner;

    PauseRendererTask(GLWallpaperService.GLEngine engine) {
        this.owner = engine;
    }

    @Override
    public void run() {
        this.owner.pauseRenderer();
    }
}
