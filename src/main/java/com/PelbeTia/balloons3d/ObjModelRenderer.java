/*
 * Loads a triangle model from an OBJ app asset into direct float buffers, uploads them to GL
 * buffer objects and draws them with one of three texture shaders. The constructor only parses the
 * asset. buildProgram must then run with a GL context current, since it uploads the buffers and
 * compiles and links the chosen shader. draw binds those buffers and sets the uniforms on each
 * call. Every face corner becomes its own vertex, so the index buffer is just 0, 1, 2 and so on.
 * faceCount and indexBuffer are static, so each load by any instance replaces them.
 */
package com.PelbeTia.balloons3d;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ObjModelRenderer {
    /**
     * Counts f records in the latest load; any instance's load resets and overwrites it.
     */
    private static int faceCount;
    /**
     * Sequential 16-bit indices built by loadModel and uploaded by buildProgram. Being static,
     * buildProgram uploads whatever the most recent load of any instance left here.
     */
    private static CharBuffer indexBuffer;
    public boolean enabled;
    /**
     * Three floats per face corner in native byte order; buildProgram copies them into a VBO.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer normalBuffer;
    private Context context;
    /**
     * Highest index written, equal to the corner count minus one; draw passes lastIndex + 1 as its
     * element count.
     */
    public int lastIndex;
    /**
     * Reused on every draw to hold the tint, so draw allocates nothing.
     */
    private Color color;
    private int program;
    private int vertexLocation;
    private int normalLocation;
    private int mvpLocation;
    private int vertexVbo;
    private int indexVbo;
    private int texCoordVbo;
    private int normalVbo;
    /**
     * Scratch array for glGenBuffers; each upload reads the new id out before the next call
     * overwrites it.
     */
    int[] bufferIds = new int[1];
    /**
     * Passes texcoords through and transforms positions and normals by u_modelMatrix for the
     * lighting terms. It projects each position with mvpMatrix.
     */
    private String vertexShaderSource = "uniform mat4 mvpMatrix;     \nuniform mat4 u_modelMatrix; \nattribute vec3 a_vertex;    \nattribute vec3 a_normal;    \nattribute vec2 a_texcoord;  \nvarying vec3 v_vertex;      \nvarying vec3 v_normal;      \nvarying vec2 v_texcoord;    \nvoid main() {               \n   v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));\n   v_normal=normalize(vec3(u_modelMatrix*vec4(a_normal,0.0)));\n   v_texcoord  = a_texcoord;                       \n   gl_Position =  mvpMatrix* vec4(a_vertex,1.0);   \n}                           \n";
    /**
     * Chosen by shaderChoice 0. Output is texture times tint times (uambient + 0.7 diffuse + 0.8
     * specular with exponent 30.5), then mixed toward transparent black by u_arg. t is flipped
     * with 1.0 - t.
     */
    private String litFragmentShaderSource = "precision mediump float;                   \nuniform  vec3 u_camera;                    \nuniform  vec3 u_lightPosition;             \nuniform vec4 u_timeofdayColor;             \nuniform      sampler2D u_texture0;         \nuniform \t   float\t u_arg;\t\t    \t\tuniform      float     uambient;varying vec3 v_vertex;                     \nvarying vec3 v_normal;                     \nvarying vec2 v_texcoord  ;                    \nvoid main() {                              \nvec3 n_normal=v_normal;float distance = length(u_lightPosition - v_vertex); vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);vec3 lightvector = normalize(u_lightPosition - v_vertex);vec3 lookvector = normalize(u_camera - v_vertex);vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0,0,0,0);float ambient=uambient;float k_diffuse=0.7;float k_specular=0.8;float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);vec3 reflectvector = reflect(-lightvector, n_normal);float specular=k_specular*pow( max(dot(lookvector,reflectvector),0.0),30.5); vec4 one= v_color*(ambient+diffuse+specular);gl_FragColor = mix((textureColor)*one, alpha, u_arg);}";
    /**
     * Chosen by shaderChoice 1. Output is texture times tint times a fixed 0.9, mixed by u_arg as
     * above. The diffuse and specular it computes do not reach gl_FragColor.
     */
    private String ambientFragmentShaderSource = "precision mediump float;                   \nuniform  vec3 u_camera;                    \nuniform  vec3 u_lightPosition;             \nuniform vec4 u_timeofdayColor;             \nuniform      sampler2D u_texture0;         \nuniform \t   float\t u_arg;\t\t    \t\tvarying vec3 v_vertex;                     \nvarying vec3 v_normal;                     \nvarying vec2 v_texcoord  ;                    \nvoid main() {                              \nvec3 n_normal=v_normal;float distance = length(u_lightPosition - v_vertex); vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);vec3 lightvector = normalize(u_lightPosition - v_vertex);vec3 lookvector = normalize(u_camera - v_vertex);vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0,0,0,0);float ambient=0.9;float k_diffuse=2.6;float k_specular=0.5;float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);vec3 reflectvector = reflect(-lightvector, n_normal);float specular=k_specular*pow( max(dot(lookvector,reflectvector),0.0),13.5); vec4 one= v_color*ambient;vec4 lightColor=(diffuse)*one;gl_FragColor = mix(textureColor*one, alpha, u_arg);}";
    /**
     * Chosen by any other shaderChoice. Output is texture times (0.5 + 0.8 diffuse attenuated by 1
     * / (1 + 0.01 * distance)). Tint, u_arg and uambient are not read, so draw's color and
     * argument have no effect.
     */
    private String textureFragmentShaderSource = "precision mediump float;                   \nuniform  vec3 u_camera;                    \nuniform  vec3 u_lightPosition;             \nuniform vec4 u_timeofdayColor;             \nuniform      sampler2D u_texture0;         \nvarying vec3 v_vertex;                     \nvarying vec3 v_normal;                     \nvarying vec2 v_texcoord  ;                    \nvoid main() {                              \nvec3 n_normal=v_normal;float distance = length(u_lightPosition - v_vertex); vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);vec3 lightvector = normalize(u_lightPosition - v_vertex);vec3 lookvector = normalize(u_camera - v_vertex);vec4 v_color = u_timeofdayColor;float ambient=0.5;float k_diffuse=0.8;float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);diffuse = diffuse * (1.0 / (1.0 + (0.01 * distance)));vec3 reflectvector = reflect(-lightvector, n_normal);vec4 lightTexture = (diffuse+ambient)*textureColor;gl_FragColor = lightTexture;}";
    /**
     * Written to u_arg first in draw, but draw's argumentValue overwrites that same uniform before
     * the draw call.
     */
    public float argValue = 0.0f;
    /**
     * Ambient term read only by the shaderChoice 0 shader; the others declare no uambient.
     */
    public float ambientLevel = 0.1f;

    /**
     * Zero-based vertex, texcoord and normal indices for one face corner.
     */
    private class FaceIndex {
        public int texCoordIndex;
        public int normalIndex;
        public int vertexIndex;

        public FaceIndex(int vi, int ti, int ni) {
            this.vertexIndex = vi;
            this.texCoordIndex = ti;
            this.normalIndex = ni;
        }
    }

    /**
     * Parses the asset at once, so a bad asset throws IllegalStateException here. No GL calls
     * happen yet, so this can run without a context.
     */
    public ObjModelRenderer(Context context, String assetName) {
        this.enabled = true;
        this.context = context;
        this.color = new Color();
        loadModel(assetName);
    }

    /**
     * Creates a static element buffer from buffer, capacity times two bytes since each char is 16
     * bits, then unbinds it and returns its id.
     */
    private int uploadIndices(CharBuffer buffer) {
        int vbo;
        GLES20.glGenBuffers(1, this.bufferIds, 0);
        vbo = this.bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity() * 2, buffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        return vbo;
    }

    /**
     * Creates a static array buffer from buffer, capacity times four bytes since each float is 4
     * bytes, then unbinds it and returns its id.
     */
    private int uploadBuffer(FloatBuffer buffer) {
        int vbo;
        GLES20.glGenBuffers(1, this.bufferIds, 0);
        vbo = this.bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return vbo;
    }

    /**
     * Reads v, vn, vt and f records split on single spaces; each face must be a triangle written
     * as v/t/n with all three indices present. A missing asset or a line that fails to parse
     * throws.
     */
    private void loadModel(String assetName) {
        String line;
        ArrayList<Float> vertices = new ArrayList<>();
        ArrayList<Float> normals = new ArrayList<>();
        ArrayList<Float> texCoords = new ArrayList<>();
        ArrayList<FaceIndex> faces = new ArrayList<>();
        try {
            faceCount = 0;
            AssetManager assetManager = this.context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetName)), 8192);
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Splits on one space only, so doubled spaces or tabs leave empty or merged tokens
                // that fail to parse and end the load. Records other than v, vn, vt and f, such as
                // comments or blank lines, match nothing and are skipped.
                String[] split = line.split(" ");
                if (split[0].equalsIgnoreCase("v")) {
                    // Reads x, y and z; a fourth w value, if present, is ignored.
                    for (int i = 1; i < 4; i++) {
                        vertices.add(Float.parseFloat(split[i]));
                    }
                }
                if (split[0].equalsIgnoreCase("vn")) {
                    for (int i = 1; i < 4; i++) {
                        normals.add(Float.parseFloat(split[i]));
                    }
                }
                if (split[0].equalsIgnoreCase("vt")) {
                    for (int i = 1; i < 3; i++) {
                        texCoords.add(Float.parseFloat(split[i]));
                    }
                }
                if (split[0].equalsIgnoreCase("f")) {
                    // Only the first three corners are read, so a quad keeps its first triangle
                    // and drops its fourth vertex. OBJ indices are one-based, hence the - 1: 3/1/2
                    // becomes vertex 2, texcoord 0, normal 1. Forms such as 3//2 or a bare 3 fail
                    // to parse, and negative indices throw once the buffers are filled.
                    for (int i = 1; i < 4; i++) {
                        String[] vertex = split[i].split("/");
                        int vertexIndex = Integer.parseInt(vertex[0]) - 1;
                        int texCoordIndex = Integer.parseInt(vertex[1]) - 1;
                        int normalIndex = Integer.parseInt(vertex[2]) - 1;
                        faces.add(new FaceIndex(vertexIndex, texCoordIndex, normalIndex));
                    }
                    faceCount++;
                }
            }
            reader.close();
            // every face corner becomes its own vertex, so the indices are simply sequential
            ByteBuffer vbb = ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            vbb.order(ByteOrder.nativeOrder());
            this.vertexBuffer = vbb.asFloatBuffer();
            // faces holds corners, not faces: two triangles give 6 corners, so 72 bytes of
            // positions above and 48 here for texcoords.
            ByteBuffer tbb = ByteBuffer.allocateDirect(faces.size() * 4 * 2);
            tbb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer = tbb.asFloatBuffer();
            ByteBuffer nbb = ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            nbb.order(ByteOrder.nativeOrder());
            this.normalBuffer = nbb.asFloatBuffer();
            for (int j = 0; j < faces.size(); j++) {
                // Gathers each corner's attributes by index; an index past the parsed records
                // throws, and that is wrapped below.
                this.vertexBuffer.put(vertices.get(faces.get(j).vertexIndex * 3));
                this.vertexBuffer.put(vertices.get((faces.get(j).vertexIndex * 3) + 1));
                this.vertexBuffer.put(vertices.get((faces.get(j).vertexIndex * 3) + 2));
                this.texCoordBuffer.put(texCoords.get(faces.get(j).texCoordIndex * 2));
                this.texCoordBuffer.put(texCoords.get((faces.get(j).texCoordIndex * 2) + 1));
                this.normalBuffer.put(normals.get(faces.get(j).normalIndex * 3));
                this.normalBuffer.put(normals.get((faces.get(j).normalIndex * 3) + 1));
                this.normalBuffer.put(normals.get((faces.get(j).normalIndex * 3) + 2));
            }
            // Chars act as unsigned 16-bit indices to match GL_UNSIGNED_SHORT in draw. Past 65536
            // corners the (char) cast wraps back to 0.
            indexBuffer = CharBuffer.allocate(faces.size());
            for (int i = 0; i < faces.size(); i++) {
                indexBuffer.put((char) i);
                this.lastIndex = i;
            }
            // Each triangle holds 9 floats, so capacity / 9 is the triangle count; 18 floats log
            // tris:2.
            Log.i(assetName, " tris:" + (this.vertexBuffer.capacity() / 9));
            // Rewinds each buffer after the puts, so readers start at the first element rather
            // than at the end.
            this.vertexBuffer.position(0);
            this.texCoordBuffer.position(0);
            this.normalBuffer.position(0);
            indexBuffer.position(0);
        } catch (Exception e) {
            // Any I/O or parse failure becomes an unchecked exception naming the asset, so no
            // half-loaded instance is returned.
            throw new IllegalStateException("Cannot load model " + assetName, e);
        }
    }

    /**
     * Needs a current GL context and a completed load. It uploads the three attribute buffers and
     * the static index buffer. It then links the shared vertex shader with one fragment shader: 0
     * lit, 1 ambient, anything else texture only. clear() only resets position and limit and
     * leaves the client data in place.
     */
    public void buildProgram(int shaderChoice) {
        this.vertexVbo = uploadBuffer(this.vertexBuffer);
        this.vertexBuffer.clear();
        this.texCoordVbo = uploadBuffer(this.texCoordBuffer);
        this.texCoordBuffer.clear();
        this.normalVbo = uploadBuffer(this.normalBuffer);
        this.normalBuffer.clear();
        this.indexVbo = uploadIndices(indexBuffer);
        indexBuffer.clear();
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, this.vertexShaderSource);
        // Compile status is not read here; a compile error shows up as a failed link below.
        GLES20.glCompileShader(vertexShader);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, shaderChoice == 0 ? this.litFragmentShaderSource : shaderChoice == 1 ? this.ambientFragmentShaderSource : this.textureFragmentShaderSource);
        GLES20.glCompileShader(fragmentShader);
        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.program, vertexShader);
        GLES20.glAttachShader(this.program, fragmentShader);
        GLES20.glLinkProgram(this.program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link writes the GL info log to Logcat and deletes the program.
        if (linkStatus[0] == 0) {
            Log.e("DEBUG", "Shader code error.");
            Log.e("DEBUG", GLES20.glGetProgramInfoLog(this.program));
            GLES20.glDeleteProgram(this.program);
            return;
        }
        // The linked program keeps its code, so the attached shader objects can be marked for
        // deletion now.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    public void draw(float[] mvMatrix, float[] mvpMatrix, float lightX, float lightY, float lightZ, float camX, float camY, float camZ, Color tint, int textureId, int globalTime, float argumentValue) {
        // Copies the tint instead of keeping the reference; null gives opaque white, which leaves
        // the texture color unchanged.
        if (tint != null) {
            this.color.red = tint.red;
            this.color.green = tint.green;
            this.color.blue = tint.blue;
            this.color.alpha = tint.alpha;
        } else {
            this.color.red = 1.0f;
            this.color.green = 1.0f;
            this.color.blue = 1.0f;
            this.color.alpha = 1.0f;
        }
        GLES20.glUseProgram(this.program);
        // Locations are looked up by name on each call. A name the linked program lacks yields -1,
        // and uniform sets at -1 are ignored, so the uambient and u_arg sets do nothing under the
        // texture-only shader.
        this.vertexLocation = GLES20.glGetAttribLocation(this.program, "a_vertex");
        int uniformArgumentHandle = GLES20.glGetUniformLocation(this.program, "u_arg");
        GLES20.glUniform1f(uniformArgumentHandle, this.argValue);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "uambient"), this.ambientLevel);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexVbo);
        GLES20.glEnableVertexAttribArray(this.vertexLocation);
        // Attributes read from the bound VBOs at offset 0; stride 12 is three floats, and 8 below
        // is two.
        GLES20.glVertexAttribPointer(this.vertexLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        int aTexCoord = GLES20.glGetAttribLocation(this.program, "a_texcoord");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordVbo);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 8, 0);
        this.normalLocation = GLES20.glGetAttribLocation(this.program, "a_normal");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.normalVbo);
        GLES20.glEnableVertexAttribArray(this.normalLocation);
        GLES20.glVertexAttribPointer(this.normalLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        this.mvpLocation = GLES20.glGetUniformLocation(this.program, "mvpMatrix");
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.program, "u_modelMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(this.program, "u_camera"), camX, camY, camZ);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(this.program, "u_lightPosition"), lightX, lightY, lightZ);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(this.program, "u_timeofdayColor"), this.color.red, this.color.green, this.color.blue, this.color.alpha);
        // Overwrites the argValue set above, so this value is the one used. 0 keeps full color,
        // and 1 mixes fully to transparent black.
        GLES20.glUniform1f(uniformArgumentHandle, argumentValue);
        int uniformTexture = GLES20.glGetUniformLocation(this.program, "u_texture0");
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "u_PTime"), ((float) SystemClock.uptimeMillis()) / 1000.0f);
        // The model texture goes on unit 0, and u_texture0 is pointed there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexVbo);
        // Counts indices, not triangles: lastIndex + 1 equals the corner count, such as 6 for two
        // triangles, read as unsigned shorts from offset 0 of the bound element buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.lastIndex + 1, GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbinds both buffers so later draws that pass client-side Buffers, as BalloonParticles
        // does, are not read as offsets into these VBOs.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // Disabling the arrays keeps later draws with other programs from reading them.
        GLES20.glDisableVertexAttribArray(this.vertexLocation);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glDisableVertexAttribArray(this.normalLocation);
    }
}
