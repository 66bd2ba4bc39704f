package com.PelbeTia.balloons3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A GL program built from a vertex and a fragment shader, with an optional texture coordinate
 * buffer fed to its a_texcoord attribute.
 */
public class ShaderProgram {
    /**
     * A program name supplied by the caller; linkShaders attaches to it.
     */
    public int program;
    private FloatBuffer texCoordBuffer;

    public ShaderProgram(int program) {
        this.program = program;
    }

    /**
     * Compiles both shaders, attaches them to program and links it; a failure is logged.
     */
    public void linkShaders(String vertexSource, String fragmentSource) {
        // A shader that fails to compile is still attached. The link then fails and is logged too.
        GLES20.glAttachShader(this.program, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(this.program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(this.program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, status, 0);
        // 0 is GL_FALSE.
        if (status[0] == 0) {
            Log.e("ShaderProgram", "Link error: " + GLES20.glGetProgramInfoLog(this.program));
        }
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgram", "Compile error: " + GLES20.glGetShaderInfoLog(shader));
        }
        // Returned even when compiling failed, so the caller always gets a shader name.
        return shader;
    }

    /**
     * A null buffer clears it.
     */
    public void setTexCoordBuffer(FloatBuffer buffer) {
        this.texCoordBuffer = buffer;
    }

    /**
     * Makes the program current and points its a_texcoord attribute, where it has one, at the
     * stored buffer.
     */
    public void useProgram(int program) {
        // Uses the program passed in, not the program field.
        GLES20.glUseProgram(program);
        // This is -1 when the program has no active a_texcoord; the attribute is then left alone.
        int texCoordLocation = GLES20.glGetAttribLocation(program, "a_texcoord");
        if (texCoordLocation >= 0 && this.texCoordBuffer != null) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            // Two floats per vertex; a stride of 0 means the values are tightly packed.
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        }
    }
}
