/*
 * Simulates and draws a fixed-size set of balloon quads. The constructor scatters each Billboard
 * at a random position with random size, tilt and sway, and setResource supplies the texture
 * source. initGl needs a current GL context; it loads that texture and links a shader program.
 * Each draw call then moves every balloon, drives its fade value, and respawns it once that value
 * reaches 1. It builds the balloon's model and model-view-projection matrices in arrays owned by
 * the Camera and BalloonRenderer, then hands the balloon to ObjModelRenderer; those shared arrays
 * are rewritten for every balloon.
 */
package com.PelbeTia.balloons3d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class BalloonSwarm {
	
	/**
	 * Sized once by the constructor to its balloonCount; draw fills any null slot it reaches.
	 */
	private Billboard[] balloons;
	private Texture texture;
	private ShaderProgram program;
	/**
	 * Read only by the constructor, to seed offsetX and the first step of centerZ.
	 */
	private float fallSpeed ;
	/**
	 * Upper bound for the random half-size passed to initQuad; respawned balloons are raised to at
	 * least 1.5, initial ones are not.
	 */
	private float spawnRange ;
	private float spawnRadius ;
	private int resourceId;
	private int programId;
	/**
	 * Number of slots draw visits, from index 0 upward, so it must not exceed balloons.length.
	 */
	private int balloonCount ;
	/**
	 * Per-frame fall factor: draw lowers centerZ by gravity times speedScale, so speedScale 2
	 * gives 0.06 a frame.
	 */
	private float gravity = 0.03f;
	private Texture resourceTexture;
	private Context context;
	private int capacity;

	/**
	 * Percentage cap for the random scale: with 50 the scale is drawn from [0, 0.5) and then
	 * raised to at least 0.3. Field initializers run before the constructor body, so the
	 * constructor sees 50.
	 */
	public int sizeScale = 50;
	public Color endColor;
	public Color startColor;
	
	public int frameWidth =0;
	public int frameHeight =0;
	/**
	 * Lowest fade value: each balloon's fadeLevel restarts here and stops decaying at it.
	 */
	public float floorY;
	private float spawnHeight;

	public void initGl() {
		// An existing texture is only uploaded. Otherwise the texture is read from the raw resource
		// set by setResource, so setResource must be called before initGl.
		if (this.texture != null )
		{
			 
			this.texture.upload();
		}else
		{
			this.resourceTexture = new Texture();
			InputStream inputStream = this.context.getResources().openRawResource(this.resourceId);
			this.resourceTexture.load(inputStream);
			// The stream is closed only after load has consumed it. A failure while closing is
			// ignored, since the texture has already been read.
			try {
				if(inputStream != null )
				{
					inputStream.close();
				}
			} catch (IOException ignored) {
				
			}
		}
		// Requires a current GL context. The same program id goes to the ShaderProgram constructor
		// and to its program field before linking.
		this.programId = GLES20.glCreateProgram();
		this.program = new ShaderProgram(this.programId);
		this.program.program = this.programId;
		// The fragment shader copies the texture's red channel into alpha, discards texels where
		// that is 0, and mixes the tinted color toward transparent black by u_arg.
		this.program.linkShaders("uniform mat4 u_modelViewProjectionMatrix;uniform mat4 u_modelMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord0;void main() {v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));v_texcoord0=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}", 
		"precision mediump float;uniform lowp sampler2D u_texture0;uniform float u_arg;uniform vec4 u_color;varying vec3 v_vertex;varying vec2 v_texcoord0;void main() {lowp vec4 alpha = vec4(0,0,0,0);vec4 textureColor0=texture2D(u_texture0, v_texcoord0);textureColor0.a = textureColor0.r;vec4 outputColor =textureColor0*u_color;if (textureColor0.a == 0.0) {discard;}gl_FragColor = mix( outputColor,alpha, u_arg);}");
	}

	public void draw(float dt, 
			Camera camera, 
			BalloonRenderer scene, 
			boolean reset ,
			Color tint,
			ObjModelRenderer modelRenderer,
			int plainTextureId, int smileTextureId
			) {
		
		// Returning here also keeps the next line from reading balloons[0] when nothing is drawn.
		if(balloonCount ==0)
		{
			return;
		}

	    // Every quad built by initQuad gets the same UV values, so the first balloon's buffer
	    // serves the whole batch; balloons[0] must already exist.
	    program.setTexCoordBuffer(this.balloons[0].uvBuffer);
	    program.useProgram(programId );
	    
		if( this.balloons != null )
		{
			 
			 for ( int i = 0; i < this.balloonCount; i++) {
				if( this.balloons[i] == null )
				{
					this.balloons[i] = new Billboard();
				}
				
				// offsetX grows by 2*dt per frame and is subtracted from x in the translation
				// below, so balloons drift toward negative x until a respawn resets it to 0.
				this.balloons[i].offsetX += 2 * dt;
				
				this.balloons[i].centerZ -= (gravity * scene.speedScale);

				this.balloons[i].phaseX += this.balloons[i].swaySpeed;
				
				this.balloons[i].phaseY += this.balloons[i].riseSpeed;
				
				// respawn a balloon once it is fully opaque again
				if (this.balloons[i].alpha >= 1.f){
					float newRadius = ((float) Math.random()) * spawnRange;
		            if (newRadius <= 1.5f) {
		            	newRadius = 1.5f;
		            }
		            
					// Difference of two random terms, so newX and newZ fall in (-38, 38),
					// clustered near 0; newY puts balloon i between i and i+3.
					float newX = ((float) Math.random()) * -38.0f + ((float) Math.random()) * 38.0f;
					float newY = i + ((float) Math.random()) * 3;
					float newZ = ((float) Math.random()) * -38.0f + ((float) Math.random()) * 38.0f;

					// initQuad takes center x, y, z in that order, so newZ becomes centerY and
					// newY becomes centerZ; balloon 4 restarts with centerZ between 4 and 7.
					this.balloons[i].initQuad(newRadius, newRadius, newX, newZ, newY);
					this.balloons[i].offsetX = 0;
					
		            this.balloons[i].alpha = 1.0f;
		            // Restarting fadeLevel at floorY begins the next fade cycle.
		            this.balloons[i].fadeLevel = this.floorY;
		            
		            this.balloons[i].scale = ((float) Math.random()) * this.sizeScale / 100.0f;
		                    
		            this.balloons[i].tiltAngle = ((float) Math.random()) * 90.0f;
		            this.balloons[i].swayAngle = ((float) Math.random()) * 180.0f;
		            this.balloons[i].swaySpeed = (((float) Math.random()) * 4.0f / 100.0f);
		            this.balloons[i].riseSpeed = (((float) Math.random()) * 4.0f / 100.0f);	            
		            // Variant 1 selects the three wobble rotations below in place of the fixed
		            // tilt.
		            this.balloons[i].variant = 1;
		            
		            if( this.balloons[i].scale<= 0.3f  ){
		            	this.balloons[i].scale = 0.3f;
		            }
		            
		            // The raw value lies in [-6, 7); the two clamps leave 1 when it is at least 1
		            // and -1 otherwise, so 3.2 gives 1 and 0.5 gives -1. The sign flips the
		            // rotation axes and picks the texture.
		            this.balloons[i].direction = -6 + (float) Math.random() * 13;
		            if( this.balloons[i].direction > 1.0f ){
		            	this.balloons[i].direction  = 1.0f;
		            }
		            if( this.balloons[i].direction < 1.0f ){
		            	this.balloons[i].direction  = -1.0f;
		            }
		        }
				
				if (this.balloons[i].alpha > 0.00f + this.floorY)
		        {
		            this.balloons[i].alpha -= 0.02;
		        }
				
				// Unpaused, the threshold is depth -40. Past it, measured at the bottom edge
				// (centerZ minus radius, which initQuad sets to 0), alpha takes fadeLevel, which
				// then rises 0.01 a frame toward the respawn check. Otherwise fadeLevel decays
				// 0.01 a frame toward floorY. With reset set, a balloon past the threshold gets
				// alpha -0.01 instead.
				if(!scene.paused )
				{
					if( this.balloons[i].centerZ - this.balloons[i].radius <= -40.f)
					{
						
						if(reset && this.balloons[i].centerZ - this.balloons[i].radius <= -40.f)
						{
							this.balloons[i].alpha = -0.01f  ;
						}else
						{
							this.balloons[i].alpha = this.balloons[i].fadeLevel ;
						}
						
						this.balloons[i].fadeLevel += 0.01;
					}
					else
					{
						if(reset && this.balloons[i].centerZ - this.balloons[i].radius <= -40.f)
						{
							this.balloons[i].alpha = -0.01f  ;
						}else
						{
							
							if( this.balloons[i].fadeLevel > 0.0f + this.floorY ){ 
								this.balloons[i].fadeLevel -= 0.01f;
							}
							this.balloons[i].alpha = this.balloons[i].fadeLevel ; 
						}
					}
				}else{
					// Paused, the same rise and decay run against the camera's eye z, and reset
					// applies to balloons whose bottom edge is at or above 6.
					if( this.balloons[i].centerZ - this.balloons[i].radius <= camera.eyePosition.z )
					{
						if(reset && this.balloons[i].centerZ - this.balloons[i].radius >= 6.0f)
						{
							this.balloons[i].alpha = -0.01f  ;
						}else
						{
							this.balloons[i].alpha = this.balloons[i].fadeLevel ;
						}
						
						this.balloons[i].fadeLevel += 0.01;
					}
					else
					{
						if(reset && this.balloons[i].centerZ - this.balloons[i].radius >= 6.0f)
						{
							this.balloons[i].alpha = -0.01f  ;
						}else
						{
							if( this.balloons[i].fadeLevel > 0.0f + this.floorY ){ 
								this.balloons[i].fadeLevel -= 0.01f;
							}
							this.balloons[i].alpha = this.balloons[i].fadeLevel ;
						}
					}
				}
		        
				Matrix.setIdentityM(this.balloons[i].modelMatrix, 0);
				// mvMatrix starts as identity so the product below copies modelMatrix into it.
				Matrix.setIdentityM(this.balloons[i].mvMatrix, 0);
				
				// Spin about z by spinAngle*10 degrees, then translate, then scale, so the scale
				// acts in the balloon's own space.
				Matrix.setRotateM( this.balloons[i].modelMatrix , 0, scene.spinAngle * 10 , 0, 0, 1.0f );
				// The arguments also advance centerX by 0.01 and centerY by speedScale/55 on each
				// call; speedScale 5.5 lifts centerY by 0.1 a frame. x swings with
				// sin(centerZ*0.03) and is pulled back by offsetX.
				Matrix.translateM(this.balloons[i].modelMatrix, 
						0, 
						(float) Math.sin( this.balloons[i].centerZ * 0.03f ) * (this.balloons[i].centerX += 0.01f ) - this.balloons[i].offsetX ,
						this.balloons[i].centerY += scene.speedScale / 55.0f,
						this.balloons[i].centerZ);
				
				Matrix.scaleM( this.balloons[i].modelMatrix, 0, this.balloons[i].scale, this.balloons[i].scale, this.balloons[i].scale );
				
				// multiplyMM must not write into one of its inputs, so the product goes through
				// camera.scratchMatrix and is then copied into mvMatrix.
				Matrix.multiplyMM(camera.scratchMatrix, 0, this.balloons[i].modelMatrix, 0, this.balloons[i].mvMatrix, 0);
				System.arraycopy(camera.scratchMatrix, 0, this.balloons[i].mvMatrix, 0, 16);
				
				
				if(this.balloons[i].variant != 0) {
					// Each angle is sin(phase) times the stored amplitude, so tiltAngle 60 at
					// phaseX π/2 gives 60 degrees; direction sets the sign of each axis.
					Matrix.rotateM(this.balloons[i].mvMatrix , 0, 
							(float) Math.sin( this.balloons[i].phaseX  ) * this.balloons[i].tiltAngle, 
							this.balloons[i].direction, 0, 0 );
					Matrix.rotateM(this.balloons[i].mvMatrix , 0, 
							(float) Math.sin( this.balloons[i].phaseX  ) * this.balloons[i].tiltAngle, 
							0, 0, this.balloons[i].direction );
					Matrix.rotateM(this.balloons[i].mvMatrix , 0, 
							(float) Math.sin(this.balloons[i].phaseY ) * this.balloons[i].swayAngle ,  
							0, this.balloons[i].direction, 0 );
				} else {
					// Every balloon has variant 0 from the constructor until its first respawn,
					// and gets a fixed -40 degree tilt about x.
					Matrix.rotateM(this.balloons[i].mvMatrix , 0, -40.0f ,  1.0f, 0, 0 );
				}
				
				// camera.modelViewMatrix and scene.mvpMatrix are shared and rewritten for every
				// balloon, so the draw call must consume them before the loop moves on.
				Matrix.multiplyMM(camera.modelViewMatrix, 0, camera.viewMatrix, 0, this.balloons[i].mvMatrix, 0);
				Matrix.multiplyMM(scene.mvpMatrix, 0, scene.projectionMatrix, 0, camera.modelViewMatrix, 0);
				
				// Blending is on only for balloons at or below depth -40; these factors treat the
				// source color as premultiplied by alpha.
				if( this.balloons[i].centerZ <= -40.f)
		        {
					GLES20.glEnable(GLES20.GL_BLEND);
				
		            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		        }
		        else
		        {
		        	GLES20.glDisable(GLES20.GL_BLEND);
		        }
				
				// mvMatrix holds only the model transform, since the view is applied in
				// modelViewMatrix; direction -1 picks the plain texture and 1 the smile texture.
				modelRenderer.draw(this.balloons[i].mvMatrix, 
						scene.mvpMatrix, 
						scene.lightPosition.x, 
						scene.lightPosition.y, 
						scene.lightPosition.z, 
						camera.eyePosition.x, 
						camera.eyePosition.y, 
						camera.eyePosition.z, 
						tint,
						(this.balloons[i].direction == -1.f? plainTextureId : smileTextureId),
						plainTextureId,
						
						this.balloons[i].alpha); 
				
				// Switched off after each balloon so blend state does not carry into the next
				// balloon or later drawing.
				GLES20.glDisable(GLES20.GL_BLEND);
				
			}
			 // Clears the shared UV buffer once the batch is done.
			 program.setTexCoordBuffer(null );
		}
		
	}

	
	/**
	 * The array keeps the length given to the constructor, so the new count must stay within it.
	 */
	public void setBalloonCount(int balloonCount) {
		this.balloonCount = balloonCount;
	}

	/**
	 * Copies brightColor's components into startColor rather than keeping the reference, and
	 * creates every Billboard up front.
	 */
	public BalloonSwarm(int balloonCount, 
			float spawnRadius, 
			float spawnRange, 
			float fallSpeed, 
			int frameWidth , 
			int frameHeight, 
			float floorY,
			Color brightColor,
			float spawnHeight 
			) {
		this.balloonCount = balloonCount;
		this.capacity = balloonCount;
		this.spawnRadius = spawnRadius;
		this.spawnRange = spawnRange;

		this.fallSpeed = fallSpeed;

		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.floorY = floorY;
		this.spawnHeight = spawnHeight;

	    this.startColor = new Color();
	    this.startColor.x = brightColor.x;
	    this.startColor.y = brightColor.y;
	    this.startColor.z = brightColor.z;
	    this.startColor.w = brightColor.w;
	    
	    this.endColor = new Color(0.7058824f , 0.5254902f,  0.78039217f,  0.78431374f);
	
		this.balloons = new Billboard[balloonCount];
		
		for (int i = 0; i < balloonCount; i++) {
			if (  this.balloons[i] == null )
			{
				this.balloons[i] = new Billboard();
			}
			
			
			// offsetX ends as 3*fallSpeed after the addition below; fallSpeed 0.5 gives 1.5.
			this.balloons[i].offsetX = this.fallSpeed ;
			float sRadius = (float) Math.random() * this.spawnRange ;
			float x =  ((float) Math.random() * -38.0f  ) 
					+ ((float) Math.random() * 38.0f  );
			
			// y lies in (-33, -17) and, passed as initQuad's z, becomes centerZ.
			float y = ((float) Math.random() * -8.0f  ) 
					+ -25.0f  
					+ (  (float) Math.random() * 8.0f  );  
			
			float z = ((float) Math.random() * -38.0f  ) 
					+ ((float) Math.random() * 38.0f  )  ;
			
			this.balloons[i].initQuad(sRadius, 
					sRadius, 
					x, z, y);

            // 0.99 stays below the respawn test's 1, so the first draw does not respawn the
            // balloon.
            this.balloons[i].alpha = 0.99f;
            this.balloons[i].fadeLevel = this.floorY;
            this.balloons[i].scale = ((float) Math.random()) * sizeScale / 100.0f;
            this.balloons[i].tiltAngle = ((float) Math.random()) * 90.0f ;
            this.balloons[i].swayAngle = ((float) Math.random()) * 180.0f ;
            // riseSpeed keeps its default 0 here, so phaseY stays still until a respawn sets it.
            this.balloons[i].swaySpeed = ((float) Math.random()) * 4.0f / 100.0f ;
            
            this.balloons[i].offsetX += 2 * this.fallSpeed ;

			// Applies one step of draw's motion up front, with fallSpeed in place of speedScale.
			this.balloons[i].centerZ -= (gravity * this.fallSpeed );
			this.balloons[i].phaseX += this.balloons[i].swaySpeed;
			this.balloons[i].phaseY += this.balloons[i].riseSpeed;

			// Math.random() is below 1, so this cast gives 0 for every balloon.
			this.balloons[i].variant = (int) (Math.random() * 1.0);
			 
			 if( this.balloons[i].scale <= 0.3f  ){
				 this.balloons[i].scale = 0.3f;
		        }
			
		}
	}

	/**
	 * Stores the context and raw resource id that initGl reads the texture from.
	 */
	public void setResource(Context pContext , int pResourceId) {
	    this.context = pContext;
	    this.resourceId = pResourceId;
	}
}
