/*
 * Runnable that, when run, calls resumeRenderer on the engine it was built with.
 */
package com.PelbeTia.balloons3d;

class ResumeRendererTask implements Runnable {
    final GLWallpaperService.GLEngine owner;

    ResumeRendererTask(GLWallpaperService.GLEngine engine) {
        this.owner = engine;
    }

    @Override
    public void run() {
        this.owner.resumeRenderer();
    }
}
