/*
 * Robolectric shadow of GLES20 that lets the renderer's GL code run without a GPU. Object-creating
 * calls return ids from one rising counter. Status queries report success, so ShaderProgram logs
 * no errors. Clear, bind and draw calls append a line of text to the static calls list, which
 * tests then count or scan to pair each model draw with the last texture bound.
 */
package com.PelbeTia.balloons3d;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GLES20 for tests: hands out ids, reports shaders and programs as built, and records the calls
 * that show what a frame draws.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    /**
     * Static and not emptied in this class, so it holds calls from every test sharing the class
     * loader until a test clears it.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Starts at 1 so no id is 0, which Texture.upload treats as a texture not yet created.
     */
    private static int nextId = 1;

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        textures[offset] = nextId++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        // Reports success for every query name, not only compile status.
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        calls.add("clear " + red + " " + green + " " + blue);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        calls.add("bind " + texture);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("arrays " + mode);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("elements");
    }

    static long count(String call) {
        // Exact match, so "arrays 4" counts only glDrawArrays calls with mode 4.
        return calls.stream().filter(call::equals).count();
    }

    /** The textures bound when each model (glDrawElements) was drawn. */
    static List<String> modelTextures() {
        List<String> textures = new ArrayList<>();
        // Null until the first bind, so a model drawn before any bind records null.
        String bound = null;
        for (String call : calls) {
            if (call.startsWith("bind ")) {
                bound = call;
            } else if (call.equals("elements")) {
                // Example: bind 3, elements, bind 4, elements, elements gives [bind 3, bind 4,
                // bind 4].
                textures.add(bound);
            }
        }
        return textures;
    }
}
