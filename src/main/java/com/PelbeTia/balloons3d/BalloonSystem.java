/*
 * Keeps a fixed pool of textured point sprites that drift, fade in, fade out and respawn, and
 * renders them through one GLES 2.0 program. The constructor sizes the pool and seeds each
 * Billboard with a random depth, x, y and speed. createProgram must then run on a thread with the
 * GL context before draw, because draw uses the program id and shader it sets. Each draw call
 * moves every active sprite, recycles those whose fade weight passed 1.2, rebuilds their matrices
 * from the camera and renderer, uploads them as uniforms and draws them as points.
 */
package com.PelbeTia.balloons3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

public class BalloonSystem {
    /**
     * Pool size; draw returns before touching any sprite when it is zero.
     */
    private int count = 20;
    /**
     * Per-frame decrease of each sprite's centerZ, scaled by renderer.speedScale.
     */
    private float wind = 0.03f;

    private float spread = 20.3f;
    /**
     * Upper bound of the random spawn depth; values at or below about 10 are clamped, so a range
     * of 10 or less gives every sprite the minimum size.
     */
    private float spawnRange = 5.0f;
    /**
     * Copied into each Billboard's offsetX at construction, not into its y.
     */
    private float startY;

    protected float[] modelMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];

    /**
     * boundMin and boundMax give the spawn y range: y = random * (boundMax - boundMin + 1) -
     * boundMax. With min 2 and max 8 the width is 7, so y lies in [-8, -1).
     */
    public int boundMin;
    public int boundMax;

    /**
     * Lowest fade weight a visible sprite eases down to; lower values let it show more fully.
     */
    public float floor;

    public Color startColor;
    public Color tint;

    private Billboard[] balloons;

    private ShaderProgram shader;
    private int program;

    /**
     * Both colours are built from tint field by field, so later changes to the caller's Color
     * reach neither of them.
     */
    public BalloonSystem(int count, float range, float distance, float height, int min, int max, float floorOffset, Color tint)
    {
        this.count = count;
        this.spread = range;
        this.spawnRange = distance;
        this.startY = height;
        this.boundMin = min;
        this.boundMax = max;
        this.floor = floorOffset;


        startColor = new Color();
        startColor.red = tint.red;
        startColor.green = tint.green;
        startColor.blue = tint.blue;
        startColor.alpha = tint.alpha;

        this.tint = new Color();
        this.tint.red = tint.red;
        this.tint.green = tint.green;
        this.tint.blue = tint.blue;
        this.tint.alpha = tint.alpha;

        this.balloons = new Billboard[count];

        for (int i = 0; i < count; i++)
        {

            if (this.balloons[i] == null)
                this.balloons[i] = new Billboard();

            // Starting horizontal offset, which draw later grows each frame and subtracts from x.
            this.balloons[i].offsetX = startY;

            // Depth in [0, spawnRange) is raised to at least 10.1 and passed as both size
            // arguments of initQuad.
            float depth = (float)Math.random()*spawnRange;

            // minimum quad size
            if (depth <= 10.1f)
                depth = 10.1f;

            // x lies in [-6, 7).
            float x = (float)Math.random() * 13.0f - 6.0f;

            // Speed lies in [1, i + 1), so later sprites can get higher speeds.
            float speed = (float)Math.random() * i + 1.0f;

            float y = (float)Math.random() * (-boundMin - (-boundMax) + 1) + (-boundMax);

            this.balloons[i].initQuad(depth, depth, x, y, speed);

            // A fade weight of 1 makes the fragment shader output transparent black, so each
            // sprite starts hidden and eases in.
            this.balloons[i].alpha = 1.0f;
        }


    }

    /**
     * Creates the GL program, builds both shader sources and hands them to a ShaderProgram for
     * linking; it needs a current GL context and must run before draw.
     */
    public void createProgram()
    {
        program = GLES20.glCreateProgram();

        // Point size is fixed at 12 pixels in the shader, and the vertex is placed with the
        // combined model-view-projection matrix.
        String vertexShader = "" +
                "uniform mat4 u_modelViewProjectionMatrix;" + "uniform mat4 u_modelMatrix;" +
                "uniform float uPointSize;" +
                "uniform float uTime;" +
                "attribute vec3 a_vertex;" +

                "void main() {" +
                "vec3 v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +
                "gl_PointSize = 12.0;" +
                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                "}";
        // The red channel of the point texture, sampled with gl_PointCoord, is copied into alpha
        // so it acts as the mask. The result is multiplied by u_color and mixed toward transparent
        // black by u_arg.
        String fragmentShader = ""
                + "precision mediump float;"
                + "uniform  sampler2D u_texture0;"
                + "uniform float u_arg;"
                + "uniform vec4 u_color;"
                + "void main() { vec4 alpha = vec4(0,0,0,0); vec4 textureColor0=texture2D(u_texture0, gl_PointCoord);textureColor0.a = textureColor0.r;gl_FragColor = mix( textureColor0*u_color,alpha, u_arg);}";

        this.shader =  new ShaderProgram(program);
        this.shader.program= program;
        this.shader.linkShaders(vertexShader, fragmentShader);
    }


    /**
     * Only the first activeCount balloons are updated and drawn, so activeCount must not exceed
     * count or the array index goes out of range. The tint alpha is forced to 1.
     */
    public void draw(float time, Camera camera, BalloonRenderer renderer, Color tint, int activeCount)
    {
        this.tint.red = tint.red;
        this.tint.green = tint.green;
        this.tint.blue = tint.blue;
        this.tint.alpha = 1.0f;

        if (this.count == 0)
            return;

        // All sprites share the first billboard's UV buffer; it is reset to null after the loop.
        this.shader.setTexCoordBuffer( this.balloons[0].uvBuffer);
        this.shader.useProgram(program);

        int aTexLoc0 = GLES20.glGetUniformLocation(program, "u_texture0");

        // The balloon texture is bound to unit 0, and u_texture0 is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.pointBalloonTexture.getTextureId());
        GLES20.glUniform1i(aTexLoc0, 0);


        int aColorLoc = GLES20.glGetUniformLocation(program, "u_color");
        GLES20.glUniform4f(aColorLoc, this.tint.red, this.tint.green, this.tint.blue, this.tint.alpha);

        if (this.balloons == null)
        {
            return;
        }

        // Каждый отдельный поинт-шарик
        for (int i = 0; i < activeCount; i++)
        {
            if (this.balloons[i] == null)
                this.balloons[i] = new Billboard();

            // offsetX grows by time * 1.5 each frame and is subtracted from x, so sprites slide
            // toward negative x.
            this.balloons[i].offsetX += time * 1.5f;
            this.balloons[i].centerZ-= wind * renderer.speedScale;  // ветер

            // полностью прозрачный шарик создаётся заново
            if (this.balloons[i].alpha >= 1.2f)
            {
                this.balloons[i].offsetX = time;

                float depth = (float)Math.random() * spawnRange;

                if (depth <= 10.01f)
                    depth = 10.01f;

                float x = (float)Math.random() * 21.0f - 10.0f;

                float speed = (float)Math.random() * i + 1.0f;

                float y = (float)Math.random() * (-boundMin - (-boundMax) + 1) + (-boundMax);

                this.balloons[i].initQuad(depth, depth, x, y, speed);

                this.balloons[i].alpha = 1.0f;
            }

            // Once the sprite's near edge reaches z = -20, its weight rises by 0.1 per frame and
            // it fades out. Otherwise the weight falls by 0.025 until it reaches floor. With floor
            // 0.3, fading in takes 28 frames ((1.0 - 0.3) / 0.025), and fading out from 0.3 to the
            // 1.2 respawn limit takes about nine or ten frames.
            if ((this.balloons[i].centerZ - this.balloons[i].radius) <= -20.0f)
            {
                // Фейд
                this.balloons[i].alpha+= 0.1;
            }
            else if(this.balloons[i].alpha > floor) // достижение меньшего дефолтного значения
            {
                this.balloons[i].alpha-=0.025f;
            }
            else
            {
                this.balloons[i].alpha = floor;
            }

            // Resetting mvMatrix to identity matters, because the multiply below then makes it
            // equal to the model matrix; setRotateM overwrites modelMatrix anyway.
            Matrix.setIdentityM(this.balloons[i].modelMatrix, 0);
            Matrix.setIdentityM(this.balloons[i].mvMatrix, 0);

            // Вращение вокруг оси Z
            Matrix.setRotateM(this.balloons[i].modelMatrix, 0, 10.f*renderer.spinAngle, 0.f, 0.f, 1);

            // Sideways sway depends on depth: at centerZ = -10, sin(-0.5) is about -0.48, which
            // shrinks and flips centerX.
            float driftScale = (float) Math.sin(0.05f*this.balloons[i].centerZ);

            this.balloons[i].centerX += 0.01f;    // Рандом боковое смещение
            this.balloons[i].centerY += 0.02f;    // Высота

            // translateM post-multiplies, so the model matrix is rotation times translation: the
            // sprite is moved first and then rotated about the z axis by 10 * spinAngle degrees,
            // so it orbits the origin.
            Matrix.translateM(this.balloons[i].modelMatrix, 0,
                    (driftScale*this.balloons[i].centerX) - this.balloons[i].offsetX,  // (right) offset x
                    this.balloons[i].centerY,                                           // (right) offset y
                    this.balloons[i].centerZ);
            // multiplyMM results are undefined when the output overlaps an input, so the product
            // goes through camera.scratchMatrix and is copied back.
            Matrix.multiplyMM(camera.scratchMatrix, 0, this.balloons[i].modelMatrix, 0, this.balloons[i].mvMatrix, 0);
            System.arraycopy(camera.scratchMatrix, 0, this.balloons[i].mvMatrix, 0, 16);
            // MV = view * model, then MVP = projection * MV. Both use arrays shared on camera and
            // renderer, which each sprite overwrites.
            Matrix.multiplyMM(camera.modelViewMatrix, 0, camera.viewMatrix, 0, this.balloons[i].mvMatrix, 0);
            Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, camera.modelViewMatrix, 0);

            // Отправка позиции на шейдер
            int uMatrixLoc = GLES20.glGetUniformLocation(program, "u_modelMatrix");
            // u_modelMatrix receives the model matrix alone; the view is not included.
            GLES20.glUniformMatrix4fv(uMatrixLoc, 1, false, this.balloons[i].mvMatrix, 0);
            uMatrixLoc = GLES20.glGetUniformLocation(program, "u_modelViewProjectionMatrix");
            GLES20.glUniformMatrix4fv(uMatrixLoc, 1, false, renderer.mvpMatrix, 0);
            // The sprite's fade weight becomes the shader's mix factor.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_arg"), this.balloons[i].alpha);

            // Привязки на шейдеры для вершин
            int mPositionHandle = GLES20.glGetAttribLocation(program, "a_vertex");
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            // Positions are three tightly packed floats read from the billboard's client-side
            // vertex buffer.
            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, this.balloons[i].vertexBuffer);

            // Привязка атрибута сдвига размера поинтов
            int mPSizeShiftHandle = GLES20.glGetAttribLocation(program, "maPSizeShift");
            if (mPSizeShiftHandle != -1)
            {
                GLES20.glEnableVertexAttribArray(mPSizeShiftHandle);
                GLES20.glVertexAttribPointer(mPSizeShiftHandle, 1, GLES20.GL_FLOAT, false, 3 * 4, 2 * 4);
            }

            // Привязка на шейдеры времени (доля секунды)
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uTime"), (SystemClock.uptimeMillis() % 1000) / 1000f);  // Use to animate

            // After unbinding, the draw below reads four vertices from vertexBuffer and renders
            // each as a 12-pixel textured point.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);


            // Draw Mode

            /*
             * #define GL_POINTS                         0x0000 - glPointSize(int), Line Width and Antialias
             * #define GL_LINES                          0x0001
             * #define GL_LINE_LOOP                      0x0002
             * #define GL_LINE_STRIP                     0x0003
             * #define GL_TRIANGLES                      0x0004
             * #define GL_TRIANGLE_STRIP                 0x0005
             * #define GL_TRIANGLE_FAN                   0x0006
             * #define GL_QUADS                          0x0007
             * #define GL_QUAD_STRIP                     0x0008
             * #define GL_POLYGON                        0x0009
             */
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4);

            // Disabling the attribute keeps it from staying enabled for later draws with other
            // programs.
            GLES20.glDisableVertexAttribArray(mPositionHandle);
        }

        // Сброс буфера текстурных координат
        this.shader.setTexCoordBuffer(null);
    }

}
