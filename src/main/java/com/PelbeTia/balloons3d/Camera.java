/*
 * Holds the view and projection matrices, eye, target and up vectors, and scratch arrays that
 * BalloonSwarm writes per-balloon products into. computeViewMatrix rebuilds viewMatrix from a
 * look-at when a target is set, and otherwise from a time-driven translation premultiplied by
 * projectionMatrix. updateFrustumPlanes derives six normalized clipping planes from viewMatrix and
 * the renderer's projection, so viewMatrix must be computed first.
 */
package com.PelbeTia.balloons3d;

import android.opengl.Matrix;

public class Camera {
	protected float fieldOfView = 45.0f;
	protected float nearDistance = 1.0f;
	protected float farDistance = 120.0f;
	/**
	 * All matrices are 16-float column-major arrays, as android.opengl.Matrix expects.
	 */
	protected float[] viewMatrix = new float[16];
	protected float[] projectionMatrix = new float[16];
	protected float[] reserveMatrix = new float[16];
	protected float[] translateMatrix;
	protected float[] lookMatrix;
	protected float[] modelViewMatrix = new float[16];


	/**
	 * Temporary result for multiplyMM so a product never overwrites its own input; its contents
	 * are only meaningful right after being written.
	 */
	protected float[] scratchMatrix;
	
	protected Color targetPosition;

	/**
	 * Phase for the vertical bob in computeViewMatrix's no-target branch.
	 */
	public float time = 0.0f;

	public float speed = 0.001f;
	public float pitchAngle;
	public float yawAngle;
	public float rollAngle;
	public float spinAngle;
	/**
	 * One a, b, c, d row per plane, each normalized by updateFrustumPlanes.
	 */
	protected float[][] frustumPlanes = new float[6][4];
	protected boolean followTarget = false;

	protected Color upVector;
	protected Color eyePosition;

	public Camera() {
		lookMatrix = new float[16];
		translateMatrix = new float[16];
		scratchMatrix = new float[16];
		// targetPosition is created here, so computeViewMatrix takes the look-at branch unless it
		// is later set to null.
		upVector = new Color(0.0f, 1.0f, 0.0f, 0.0f);
		eyePosition = new Color();
		targetPosition = new Color();
	}

	/**
	 * Returns the viewMatrix field itself, so the caller's array changes on the next call.
	 */
	public float[] computeViewMatrix(BalloonRenderer balloonRenderer) {
		if (this.targetPosition != null) {
			
			Matrix.setLookAtM(this.viewMatrix, 0, this.eyePosition.x, 
					this.eyePosition.y, 
					this.eyePosition.z,
					this.targetPosition.x, 
					this.targetPosition.y, 
					this.targetPosition.z, 
					this.upVector.x, 
					this.upVector.y, 
					this.upVector.z
					);
		
		} else {		
			// Both arrays are reset so the translation starts from identity.
			Matrix.setIdentityM(this.translateMatrix, 0);
			Matrix.setIdentityM(this.viewMatrix, 0);
			
			// y bobs with time: eye y 0.5 at time π/2 gives sin 1 and a translation of -20; x is
			// used as is and z is negated.
			Matrix.translateM(this.translateMatrix, 0, this.eyePosition.x, 
					-this.eyePosition.y * (float) Math.sin( this.time ) * 40, 
					-this.eyePosition.z);
			
			// In this branch viewMatrix holds projection times translation, not a pure view
			// transform.
			Matrix.multiplyMM(this.viewMatrix, 0, this.projectionMatrix, 0,this.translateMatrix , 0);
			
		}
		
		return this.viewMatrix;
	}

	/**
	 * This reads projectionMatrix, so it must run after onSurfaceChanged sets that matrix.
	 */
	public void updateFrustumPlanes(BalloonRenderer balloonRenderer) {
		// Each row of combined is built element by element from viewMatrix and projectionMatrix,
		// keeping only the terms a symmetric perspective leaves non-zero. It is not a full matrix
		// product.
		float[] combined = new float[16];
		combined[0] = (this.viewMatrix[0] * balloonRenderer.projectionMatrix[0]);
		combined[1] = (this.viewMatrix[1] * balloonRenderer.projectionMatrix[5]);
		combined[2] = (this.viewMatrix[2] * balloonRenderer.projectionMatrix[10] + this.viewMatrix[3]
				* balloonRenderer.projectionMatrix[14]);

		// Elements 3, 7, 11 and 15 take the projection's perspective term [11], giving the w row
		// every plane is built from.
		combined[3] = (this.viewMatrix[2] * balloonRenderer.projectionMatrix[11]);
		combined[4] = (this.viewMatrix[4] * balloonRenderer.projectionMatrix[0]);
		combined[5] = (this.viewMatrix[5] * balloonRenderer.projectionMatrix[5]);
		combined[6] = (this.viewMatrix[6] * balloonRenderer.projectionMatrix[10] + this.viewMatrix[7]
				* balloonRenderer.projectionMatrix[14]);
		combined[7] = (this.viewMatrix[6] * balloonRenderer.projectionMatrix[11]);

		combined[8] = (this.viewMatrix[8] * balloonRenderer.projectionMatrix[0]);
		combined[9] = (this.viewMatrix[9] * balloonRenderer.projectionMatrix[5]);
		combined[10] = (this.viewMatrix[10] * balloonRenderer.projectionMatrix[10] + this.viewMatrix[11]
				* balloonRenderer.projectionMatrix[14]);
		combined[11] = (this.viewMatrix[10] * balloonRenderer.projectionMatrix[11]);

		combined[12] = (this.viewMatrix[12] * balloonRenderer.projectionMatrix[0]);
		combined[13] = (this.viewMatrix[13] * balloonRenderer.projectionMatrix[5]);
		combined[14] = (this.viewMatrix[14] * balloonRenderer.projectionMatrix[10] + this.viewMatrix[15] * balloonRenderer.projectionMatrix[14]);
		combined[15] = (this.viewMatrix[14] * balloonRenderer.projectionMatrix[11]);

		// The planes are right, left, bottom, top, far and near: row 3 of combined minus or plus
		// row 0, 1 or 2.
		this.frustumPlanes[0][0] = (combined[3] - combined[0]);
		this.frustumPlanes[0][1] = (combined[7] - combined[4]);
		this.frustumPlanes[0][2] = (combined[11] - combined[8]);
		this.frustumPlanes[0][3] = (combined[15] - combined[12]);
		// Dividing all four coefficients by the normal's length makes a·x + b·y + c·z + d a signed
		// distance; a normal (0, 3, 4) has length 5 and becomes (0, 0.6, 0.8).
		float f1 = (float) Math.sqrt(this.frustumPlanes[0][0] * this.frustumPlanes[0][0] + this.frustumPlanes[0][1] * this.frustumPlanes[0][1]
				+ this.frustumPlanes[0][2] * this.frustumPlanes[0][2]);
		this.frustumPlanes[0][0] /= f1;
		this.frustumPlanes[0][1] /= f1;
		this.frustumPlanes[0][2] /= f1;
		this.frustumPlanes[0][3] /= f1;
		// w row plus x row.
		this.frustumPlanes[1][0] = (combined[3] + combined[0]);
		this.frustumPlanes[1][1] = (combined[7] + combined[4]);
		this.frustumPlanes[1][2] = (combined[11] + combined[8]);
		this.frustumPlanes[1][3] = (combined[15] + combined[12]);
		f1 = (float) Math.sqrt(this.frustumPlanes[1][0] * this.frustumPlanes[1][0] + this.frustumPlanes[1][1] * this.frustumPlanes[1][1] + this.frustumPlanes[1][2]
				* this.frustumPlanes[1][2]);
		this.frustumPlanes[1][0] /= f1;
		this.frustumPlanes[1][1] /= f1;
		this.frustumPlanes[1][2] /= f1;
		this.frustumPlanes[1][3] /= f1;
		// w row plus y row.
		this.frustumPlanes[2][0] = (combined[3] + combined[1]);
		this.frustumPlanes[2][1] = (combined[7] + combined[5]);
		this.frustumPlanes[2][2] = (combined[11] + combined[9]);
		this.frustumPlanes[2][3] = (combined[15] + combined[13]);
		f1 = (float) Math.sqrt(this.frustumPlanes[2][0] * this.frustumPlanes[2][0] + this.frustumPlanes[2][1] * this.frustumPlanes[2][1] + this.frustumPlanes[2][2]
				* this.frustumPlanes[2][2]);
		this.frustumPlanes[2][0] /= f1;
		this.frustumPlanes[2][1] /= f1;
		this.frustumPlanes[2][2] /= f1;
		this.frustumPlanes[2][3] /= f1;
		// w row minus y row.
		this.frustumPlanes[3][0] = (combined[3] - combined[1]);
		this.frustumPlanes[3][1] = (combined[7] - combined[5]);
		this.frustumPlanes[3][2] = (combined[11] - combined[9]);
		this.frustumPlanes[3][3] = (combined[15] - combined[13]);
		f1 = (float) Math.sqrt(this.frustumPlanes[3][0] * this.frustumPlanes[3][0] + this.frustumPlanes[3][1] * this.frustumPlanes[3][1] + this.frustumPlanes[3][2]
				* this.frustumPlanes[3][2]);
		this.frustumPlanes[3][0] /= f1;
		this.frustumPlanes[3][1] /= f1;
		this.frustumPlanes[3][2] /= f1;
		this.frustumPlanes[3][3] /= f1;
		// w row minus z row.
		this.frustumPlanes[4][0] = (combined[3] - combined[2]);
		this.frustumPlanes[4][1] = (combined[7] - combined[6]);
		this.frustumPlanes[4][2] = (combined[11] - combined[10]);
		this.frustumPlanes[4][3] = (combined[15] - combined[14]);
		f1 = (float) Math.sqrt(this.frustumPlanes[4][0] * this.frustumPlanes[4][0] + this.frustumPlanes[4][1] * this.frustumPlanes[4][1] + this.frustumPlanes[4][2]
				* this.frustumPlanes[4][2]);
		this.frustumPlanes[4][0] /= f1;
		this.frustumPlanes[4][1] /= f1;
		this.frustumPlanes[4][2] /= f1;
		this.frustumPlanes[4][3] /= f1;
		// w row plus z row, normalized like the others.
		this.frustumPlanes[5][0] = (combined[3] + combined[2]);
		this.frustumPlanes[5][1] = (combined[7] + combined[6]);
		this.frustumPlanes[5][2] = (combined[11] + combined[10]);
		this.frustumPlanes[5][3] = (combined[15] + combined[14]);
		f1 = (float) Math.sqrt(this.frustumPlanes[5][0] * this.frustumPlanes[5][0] + this.frustumPlanes[5][1] * this.frustumPlanes[5][1] + this.frustumPlanes[5][2]
				* this.frustumPlanes[5][2]);
		this.frustumPlanes[5][0] /= f1;
		this.frustumPlanes[5][1] /= f1;
		this.frustumPlanes[5][2] /= f1;
		this.frustumPlanes[5][3] /= f1;
	}
}
