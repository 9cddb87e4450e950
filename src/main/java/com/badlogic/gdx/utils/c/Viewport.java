/*
 * Holds a world size and a screen rectangle in pixels and pushes them out in apply: the rectangle
 * becomes the GL viewport, the world size becomes the camera's viewport, and then the camera is
 * updated. Subclasses compute both in update through setWorldSize and setScreenBounds, which only
 * store values. Nothing reaches GL or the camera until apply runs.
 */
package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class Viewport {
	/**
	 * Set by each subclass constructor; apply dereferences it, so it must be set before the first
	 * apply.
	 */
	public Camera camera;
	public float worldWidth, worldHeight;
	public int screenX, screenY, screenWidth, screenHeight;
	public final Vector3 tmp = new Vector3();

	public final void apply (boolean centerCamera) {
		// Local copies of the rectangle, read once for the glViewport call.
		int screenX = this.screenX, screenY = this.screenY;
		int screenWidth = this.screenWidth, screenHeight = this.screenHeight;
		// When both size pairs reported by Gdx.graphics match, pixel values go straight to
		// glViewport; otherwise HdpiUtils converts x and width with toBackBufferX, and y and height with toBackBufferY.
		if (Gdx.graphics.getWidth() == Gdx.graphics.getBackBufferWidth() && Gdx.graphics.getHeight() == Gdx.graphics.getBackBufferHeight())
			Gdx.gl.glViewport(screenX, screenY, screenWidth, screenHeight);
		else
			Gdx.gl.glViewport(HdpiUtils.toBackBufferX(screenX), HdpiUtils.toBackBufferY(screenY), HdpiUtils.toBackBufferX(screenWidth),
							  HdpiUtils.toBackBufferY(screenHeight));
		// The world size must reach the camera before update() is called, or the update uses the
		// previous size.
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		// When centerCamera is set, the camera is moved to the world midpoint, (worldWidth/2, worldHeight/2, 0).
		if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
		camera.update();
	}

	/**
	 * The base version ignores the new screen size and only reapplies the current rectangle.
	 */
	public void update (int screenWidth, int screenHeight, boolean centerCamera) {
		apply(true);
	}

	/**
	 * Following ScissorStack, worldCoords0 is the area in world coordinates and worldCoords1
	 * receives the matching scissor rectangle in screen pixels, with matrix as the batch
	 * transform.
	 */
	public final void calculateScissors (Matrix4 matrix, Rectangle worldCoords0, Rectangle worldCoords1) {
		// Uses the current screen rectangle, so call after the size has been updated.
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, matrix, worldCoords0, worldCoords1);
	}

	/**
	 * Stores only; apply must follow for the camera to see the new size.
	 */
	public final void setWorldSize (float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	public final void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
}
