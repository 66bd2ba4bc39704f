/*
 * Keeps a fixed set of textured billboard quads that spawn at random positions, drift a little
 * each frame, fade out once past a height and then respawn. The constructor places every quad
 * without touching GL. initShaders must then link the program on a thread with a current GL
 * context. After that, each drawBalloons call moves, fades, respawns and draws each quad, with
 * blending on and depth testing off, and turns depth testing back on at the end. The balloon color
 * is copied in, so later changes to the caller's Color are not seen.
 */
package com.PelbeTia.balloons3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class BalloonParticles {
    /**
     * Number of live quads. drawBalloons loops up to it and returns at once when it is zero, which
     * also keeps it from reading particles[0] on an empty array.
     */
    private int particleCount = 20;
    /**
     * Per-frame step: drawBalloons adds it to centerY and subtracts it from centerX, so 100 frames
     * move a quad 1 unit up and 1 unit left.
     */
    private float fallSpeed = 0.01f;
    private float scale = 20.3f;
    /**
     * Upper bound for the random quad size. Sizes below 3.5 are raised to 3.5, so a spawnRange of
     * 3.5 or less gives every quad size 3.5, and 5 gives sizes in [3.5, 5).
     */
    private float spawnRange = 5f;
    /**
     * Divides the size to give initQuad's second size argument; size 4 with aspect 2 gives 2.
     */
    public float aspect;
    private float startOffset;
    public Color baseColor;
    public Color highlightColor;
    private float initialSpeed;
    private int program;
    private ShaderProgram shader;
    private Billboard[] particles;
    public int xRange;
    public int yRange;
    private int initialCount;
    /**
     * Starting fade of every spawned quad. It reaches the shader as u_arg, where 0 is fully
     * visible and 1 is fully transparent.
     */
    public float fadeLimit;

    public BalloonParticles(int count, float scale, float spawnRange, float aspect, float startOffset, int xRange, int yRange, float fadeLimit, Color balloonColor, float speed) {
        particleCount = count;
        initialCount = count;
        this.scale = scale;
        this.spawnRange = spawnRange;
        this.aspect = aspect;
        this.startOffset = startOffset;
        this.xRange = xRange;
        this.yRange = yRange;
        this.fadeLimit = fadeLimit;
        this.initialSpeed = speed;
        // Copied field by field, so later changes to balloonColor do not reach the particles.
        baseColor = new Color();
        baseColor.red = balloonColor.red;
        baseColor.green = balloonColor.green;
        baseColor.blue = balloonColor.blue;
        baseColor.alpha = balloonColor.alpha;
        highlightColor = new Color(0.7058824f, 0.5254902f, 0.78039217f, 0.78431374f);
        // Sized by count, the same value as particleCount, so indices 0 to count - 1 are valid in
        // both loops.
        particles = new Billboard[particleCount];
        for (int j = 0; j < count; j++) {
            if (particles[j] == null) {
                particles[j] = new Billboard();
            }
            particles[j].offsetX = startOffset;
            float graphSize = (float) Math.random() * spawnRange;
            if (graphSize <= 3.5f) {
                graphSize = 3.5f;
            }
            float tempScale = graphSize / aspect;
            float tempX = (float) Math.random();
            int min = -xRange;
            int max = yRange;
            // Maps a random value in [0,1) onto an interval starting at -yRange and spanning
            // yRange-xRange+1, e.g. xRange 5, yRange 5 gives [-5,-4).
            float posX =  (tempX * (min - (-max) + 1)) + (-max);
            // Depth spreads with the index: quad j lands in [-30, -30 + j), so quad 0 sits at
            // exactly -30.
            float posZ = -30.0f + (((float) Math.random()) * j);
            float posY = (float) Math.random();
            // y uses the same interval mapping as x, with its own random value.
            particles[j].initQuad(graphSize, tempScale, posX, (posY * (min - (-max) + 1)) + (-max), posZ);
            // alpha and fadeLevel start equal, so a new quad is drawn at fadeLimit until it passes
            // the fade height.
            particles[j].alpha = fadeLimit;
            particles[j].fadeLevel = particles[j].alpha;
        }
    }

    /**
     * Must run on the GL thread before drawBalloons, which uses shader and program. The fragment
     * shader takes the texture's red channel as alpha and discards texels where it is 0. It tints
     * the rest by u_color and mixes toward transparent black by u_arg.
     */
    public void initShaders() {
        this.program = GLES20.glCreateProgram();
        this.shader = new ShaderProgram(this.program);
        this.shader.program = this.program;
        this.shader.linkShaders("uniform mat4 u_modelViewProjectionMatrix;uniform mat4 u_modelMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord0;void main() {v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));v_texcoord0=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}", "precision mediump float;uniform lowp sampler2D u_texture0;uniform float u_arg;uniform vec4 u_color;varying vec3 v_vertex;varying vec2 v_texcoord0;void main() {lowp vec4 alpha = vec4(0,0,0,0);vec4 textureColor0=texture2D(u_texture0, v_texcoord0);textureColor0.a = textureColor0.r;if (textureColor0.a==0.0){discard;}vec4 outputColor =textureColor0*u_color;gl_FragColor = mix( outputColor,alpha, u_arg);}");
    }

    /**
     * Advances every particle one step and draws it; dX shifts all particles horizontally and
     * rollAngle rotates each quad about the view axis.
     */
    public void drawBalloons(float dX, Camera camera, BalloonRenderer renderer, Texture texture, float rollAngle) {
        if (particleCount == 0) {
            return;
        }
        // Texture coordinates are taken from quad 0 and shared by every quad.
        this.shader.setTexCoordBuffer(particles[0].uvBuffer);
        this.shader.useProgram(this.program);
        int uTexture0 = GLES20.glGetUniformLocation(this.program, "u_texture0");
        // Texture unit 0 is bound to the texture and the sampler is pointed at it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GLES20.glUniform1i(uTexture0, 0);
        int uColor = GLES20.glGetUniformLocation(this.program, "u_color");
        if (particles != null) {
            for (int i = 0; i < particleCount; i++) {
                if (particles[i] == null) {
                    particles[i] = new Billboard();
                }
                // dX accumulates in offsetX every frame; a respawn resets it to the current dX.
                particles[i].offsetX += dX;
                particles[i].centerY += fallSpeed;
                GLES20.glUniform4f(uColor, baseColor.red, baseColor.green, baseColor.blue, baseColor.alpha);
                // a fully faded particle is respawned at a new random position
                if (particles[i].alpha >= 1.0f) {
                    particles[i].offsetX = dX;
                    float graphSize = (float) Math.random() * spawnRange;
                    if (graphSize <= 3.5f) {
                        graphSize = 3.5f;
                    }
                    float tempScale = graphSize / aspect;
                    // Respawned quads start at x = 15 plus up to i, and at depth -30 minus up to
                    // i, so quad 0 lands exactly at x 15, z -30.
                    float posX = 15.0f + (((float) Math.random()) * i);
                    float posZ = -30.0f - (((float) Math.random()) * i);
                    float posY = (float) Math.random();
                    int min = -xRange;
                    int max = yRange;
                    // y is the negated x minus the random interval value; x 15 with interval value
                    // -4.5 gives -10.5.
                    float posY2 = -posX - ((posY * (min - (-max) + 1)) + (-max));
                    particles[i].initQuad(graphSize, tempScale, posX, posY2, posZ);
                    particles[i].alpha = fadeLimit;
                    particles[i].fadeLevel = particles[i].alpha;
                }
                // start fading out once the particle rises past the top
                if (particles[i].centerY + particles[i].radius >= 45.0f) {
                    // alpha takes the level from before the 0.01 step, so respawn happens on the
                    // frame after alpha reaches 1. From fadeLimit 0.5 that is about 50 frames past
                    // the height.
                    particles[i].alpha = particles[i].fadeLevel;
                    particles[i].fadeLevel = (float) (particles[i].fadeLevel + 0.01d);
                } else {
                    // Below the height fadeLevel is held, so alpha does not change.
                    particles[i].alpha = particles[i].fadeLevel;
                }
                Matrix.setIdentityM(particles[i].modelMatrix, 0);
                Matrix.setIdentityM(particles[i].mvMatrix, 0);
                // Rotation is set before the translate, so the center itself turns about the world
                // z axis by spinAngle * 10 degrees, turning the whole field together.
                Matrix.setRotateM(particles[i].modelMatrix, 0, renderer.spinAngle * 10.0f, 0.0f, 0.0f, 1.0f);
                // Decremented before the translate, so this frame already uses the moved x.
                particles[i].centerX -= fallSpeed;
                Matrix.translateM(particles[i].modelMatrix, 0, particles[i].centerX, particles[i].centerY, particles[i].centerZ);
                // multiplyMM must not write into one of its own inputs, hence the camera's scratch
                // matrix and the copy back. With mvMatrix still identity, this just copies
                // modelMatrix.
                Matrix.multiplyMM(camera.scratchMatrix, 0, particles[i].modelMatrix, 0, particles[i].mvMatrix, 0);
                System.arraycopy(camera.scratchMatrix, 0, particles[i].mvMatrix, 0, 16);
                // Applied last, so rollAngle spins each quad about its own center instead of
                // moving it.
                Matrix.rotateM(particles[i].mvMatrix, 0, rollAngle, 0.0f, 0.0f, 1.0f);
                // View and then projection give the final matrix, while u_modelMatrix gets
                // mvMatrix without the view.
                Matrix.multiplyMM(camera.modelViewMatrix, 0, camera.viewMatrix, 0, particles[i].mvMatrix, 0);
                Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, camera.modelViewMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.program, "u_modelMatrix"), 1, false, particles[i].mvMatrix, 0);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.program, "u_modelViewProjectionMatrix"), 1, false, renderer.mvpMatrix, 0);
                // alpha drives u_arg, fading the quad toward transparent black.
                GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "u_arg"), particles[i].alpha);
                int aVertex = GLES20.glGetAttribLocation(this.program, "a_vertex");
                GLES20.glEnableVertexAttribArray(aVertex);
                GLES20.glVertexAttribPointer(aVertex, 3, GLES20.GL_FLOAT, false, 0, particles[i].vertexBuffer);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                // The source color is added unscaled and the destination is kept by one minus
                // source alpha. Depth testing is off so overlapping quads do not clip each other.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(aVertex);
            }
            this.shader.setTexCoordBuffer(null);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // Depth testing is turned back on for whatever draws next, even when particles is null.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }
}
