package com.PelbeTia.balloons3d;

import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A texture read from an image stream, such as a raw resource.
 */
public class Mesh extends Texture {
    /**
     * Decodes the image and uploads it; the caller closes the stream.
     */
    public void load(InputStream inputStream) {
        this.bitmap = BitmapFactory.decodeStream(inputStream);
        upload();
    }

    public int getTextureId() {
        return this.textureId;
    }
}
