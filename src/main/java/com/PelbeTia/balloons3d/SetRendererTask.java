/*
 * Runnable holding an engine and a render surface callback. Running it hands the callback to the
 * engine's setRenderer, so that call can be made later.
 */
package com.PelbeTia.balloons3d;

class SetRendererTask implements Runnable {
    final GLWallpaperService.GLEngine owner;
    final GameSurfaceView.RenderSurfaceCallback target;

    SetRendererTask(GLWallpaperService.GLEngine engine, GameSurfaceView.RenderSurfaceCallback callback) {
        this.owner = engine;
        this.target = callback;
    }

    @Override
    public void run() {
        this.owner.setRenderer(this.target);
    }
}
