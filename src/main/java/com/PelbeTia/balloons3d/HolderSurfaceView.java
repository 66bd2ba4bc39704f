package com.PelbeTia.balloons3d;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Surface view that draws onto the wallpaper engine's holder instead of its own.
 */
class HolderSurfaceView extends GameSurfaceView {
    final GLWallpaperService.GLEngine owner;

    HolderSurfaceView(GLWallpaperService.GLEngine engine, Context context) {
        super(context);
        this.owner = engine;
    }

    /**
     * The GLSurfaceView constructor asks for the holder before owner is set; until then the
     * view's own holder answers.
     */
    @Override
    public SurfaceHolder getHolder() {
        return this.owner == null ? super.getHolder() : this.owner.getSurfaceHolder();
    }
}
