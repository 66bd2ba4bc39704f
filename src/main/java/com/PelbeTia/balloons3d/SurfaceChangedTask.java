/*
 * Runnable that captures a surface holder with its format, width and height, taken in that order
 * by the constructor. When run, it passes all four to the engine's onSurfaceChanged, so the change
 * can be replayed on whichever thread runs it.
 */
package com.PelbeTia.balloons3d;

import android.view.SurfaceHolder;

class SurfaceChangedTask implements Runnable {
    final int format;
    final SurfaceHolder holder;
    final int height;
    final GLWallpaperService.GLEngine owner;
    final int width;

    SurfaceChangedTask(GLWallpaperService.GLEngine engine, SurfaceHolder holder, int f, int w, int h) {
        this.owner = engine;
        this.holder = holder;
        this.format = f;
        this.width = w;
        this.height = h;
    }

    @Override
    public void run() {
        this.owner.onSurfaceChanged(this.holder, this.format, this.width, this.height);
    }
}
