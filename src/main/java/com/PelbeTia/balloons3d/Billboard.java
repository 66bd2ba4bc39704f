/*
 * Holds one balloon's quad geometry together with the position, fade and motion values that
 * BalloonSwarm updates each frame. initQuad sets the center and builds direct, native-order float
 * buffers of corner positions and texture coordinates, the form GL attribute pointers read.
 */
package com.PelbeTia.balloons3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Billboard {
	
	int[] bufferIds = new int[1];
	public float[] modelMatrix;
	public float[] mvMatrix;
	/**
	 * initQuad resets this to 0.
	 */
	public float radius = 0.1f;
	public float centerX;
	public float centerY;
	public float centerZ=0.0f;
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float alpha = 0.0f;
	public float fadeLevel = 0.0f;
	public float scale;
	public float direction;
	public float tiltAngle;
	public float swayAngle;
	public float swaySpeed;
	public float riseSpeed;
	public float phaseX;
	public float phaseY;
	public int variant;

	public Color[] corners;
	public FloatBuffer cornerBuffer;
	public FloatBuffer vertexBuffer;
	public FloatBuffer uvBuffer;
	
	public void initQuad(float widthHalf, float heightHalf,
			float newCenterX, float newCenterY, float newCenterZ)
	{
	    // modelMatrix is allocated once and reused, while mvMatrix is replaced on every call.
	    if (this.modelMatrix == null) {
	      this.modelMatrix = new float[16];
	    }
	    this.mvMatrix = new float[16];

	    this.radius =0.0f;
	    this.centerX = newCenterX;
	    this.centerY = newCenterY;
	    this.centerZ = newCenterZ;
	    float rightX = newCenterX + widthHalf;
	    float leftX = newCenterX - widthHalf;
	    float topY = newCenterY + heightHalf;
	    float bottomY = newCenterY - heightHalf;
	    
	    // Corners are built only on the first call, so later calls keep the first call's
	    // positions.
	    if (this.corners == null)
	    {
	      this.corners = new Color[4];
	    
	      this.corners[0] = new Color();
	      this.corners[0].x = leftX;
	      this.corners[0].y = topY;
	      this.corners[0].z = 0.0F;
	      
	      this.corners[1] = new Color();
	      this.corners[1].x = leftX;
	      this.corners[1].y = bottomY;
	      this.corners[1].z = 0.0F;
	      
	      this.corners[2] = new Color();
	      this.corners[2].x = rightX;
	      this.corners[2].y = topY;
	      this.corners[2].z = 0.0F;
	      
	      this.corners[3] = new Color();
	      this.corners[3].x = rightX;
	      this.corners[3].y = bottomY;
	      this.corners[3].z = 0.0F;
	    }
		
	    
		// widthHalf 2 with center x 5 gives leftX 3 and rightX 7; the order left-top, left-bottom,
		// right-top, right-bottom matches the UV pairs in coords.
		float[] points = { 
				leftX, topY, 0.f,
				leftX, bottomY, 0.f,
				rightX, topY, 0.f, 
				rightX, bottomY, 0.f };
		
		float[] positions = { 
				-1, 1, 1, 
				-1, -1, 1, 
				1, 1, 1, 
				1, -1, 1  };
	    
	    // positions has the same 12-float length as points and only sizes this buffer, which is
	    // filled with points.
	    ByteBuffer bb = ByteBuffer.allocateDirect(positions.length * 4);
	    bb.order(ByteOrder.nativeOrder());
	    this.cornerBuffer = bb.asFloatBuffer();
	    this.cornerBuffer.position(0);
	    this.cornerBuffer.put(points);
	    // Rewinding after put lets GL read from the first float.
	    this.cornerBuffer.position(0);
	
	    
		ByteBuffer vbb = ByteBuffer.allocateDirect(points.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.position(0);
		this.vertexBuffer.put(points);
		this.vertexBuffer.position(0);
		
		// v is 0 at the top corners and 1 at the bottom ones.
		float[] coords = { 0.0f, 0.0f, 
				0.0f, 1.0f, 
				1.0f, 0.0f, 
				1.0f, 1.0f };
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(coords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.uvBuffer = tbb.asFloatBuffer();
		this.uvBuffer.position(0);
		this.uvBuffer.put(coords);
		this.uvBuffer.position(0);
	}

}
