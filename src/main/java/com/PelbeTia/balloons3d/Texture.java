package com.PelbeTia.balloons3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

/**
 * One image held as a bitmap and uploaded to GL as a 2D texture, such as one read from a raw
 * resource.
 */
public class Texture {
    protected Bitmap bitmap;
    protected int textureId;

    /**
     * Uploads the bitmap, creating the texture name on the first upload.
     */
    public void upload() {
        // glGenTextures never returns 0, so 0 means no name yet; later uploads reuse the name.
        if (this.textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            this.textureId = ids[0];
        }
        // Binding makes the parameters and the image below apply to this texture, and leaves it
        // bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp wrapping with no mipmaps lets GLES 2 use images whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
    }

    /**
     * Decodes the image and uploads it; the caller closes the stream.
     */
    public void load(InputStream inputStream) {
        // decodeStream returns null for data it cannot decode.
        this.bitmap = BitmapFactory.decodeStream(inputStream);
        upload();
    }

    public int getTextureId() {
        return this.textureId;
    }
}
