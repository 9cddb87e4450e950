package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class d_2 {
	public Camera a;
	public float b, c;
	public int d, e, f, g;
	public final Vector3 h = new Vector3();

	public final void a (boolean centerCamera) {
		int screenX = this.d, screenY = this.e;
		int screenWidth = this.f, screenHeight = this.g;
		// When both size pairs reported by Gdx.graphics match, pixel values go straight to
		// glViewport; otherwise HdpiUtils converts x and width with toBackBufferX, and y and height with toBackBufferY.
		if (Gdx.graphics.getWidth() == Gdx.graphics.getBackBufferWidth() && Gdx.graphics.getHeight() == Gdx.graphics.getBackBufferHeight())
			Gdx.gl.glViewport(screenX, screenY, screenWidth, screenHeight);
		else
			Gdx.gl.glViewport(HdpiUtils.toBackBufferX(screenX), HdpiUtils.toBackBufferY(screenY), HdpiUtils.toBackBufferX(screenWidth),
							  HdpiUtils.toBackBufferY(screenHeight));
		// The world size must reach the camera before update() is called, or the update uses the
		// previous size.
		a.viewportWidth = b;
		a.viewportHeight = c;
		// When centerCamera is set, the camera is moved to the world midpoint, (b/2, c/2, 0).
		if (centerCamera) a.position.set(b / 2, c / 2, 0);
		a.update();
	}

	/**
	 * The base version ignores the new screen size and only reapplies the current rectangle.
	 */
	public void a (int screenWidth, int screenHeight, boolean centerCamera) {
		a(true);
	}

	public final void a (Matrix4 matrix, Rectangle worldCoords0, Rectangle worldCoords1) {
		// Uses the current screen rectangle, so call after the size has been updated.
		ScissorStack.calculateScissors(a, d, e, f, g, matrix, worldCoords0, worldCoords1);
	}

	public final void a (float worldWidth, float worldHeight) {
		this.b = worldWidth;
		this.c = worldHeight;
	}

	public final void a (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.d = screenX;
		this.e = screenY;
		this.f = screenWidth;
		this.g = screenHeight;
	}
}
