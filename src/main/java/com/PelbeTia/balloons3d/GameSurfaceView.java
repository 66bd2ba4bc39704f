package com.PelbeTia.balloons3d;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GL surface view whose renderer is a {@link RenderSurfaceCallback}.
 */
public class GameSurfaceView extends GLSurfaceView {
    /**
     * Only passes the context on.
     */
    public GameSurfaceView(Context context) {
        super(context);
    }

    /**
     * The renderer type the wallpaper engine hands to its surface view.
     */
    public interface RenderSurfaceCallback extends GLSurfaceView.Renderer {
    }
}
