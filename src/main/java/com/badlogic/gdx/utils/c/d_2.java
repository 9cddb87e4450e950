package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.c.k;
import com.badlogic.gdx.graphics.glutils.g_2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.j;
import com.badlogic.gdx.math.l;

public abstract class d_2 {
	public com.badlogic.gdx.graphics.a_2 a;
	public float b, c;
	public int d, e, f, g;
	public final l h = new l();

	public final void a (boolean centerCamera) {
		int screenX = this.d, screenY = this.e;
		int screenWidth = this.f, screenHeight = this.g;
		// When both size pairs reported by Gdx.graphics match, pixel values go straight to
		// glViewport; otherwise g_2 converts x and width with a, and y and height with b.
		if (Gdx.graphics.getWidth() == Gdx.graphics.getBackBufferWidth() && Gdx.graphics.getHeight() == Gdx.graphics.getBackBufferHeight())
			Gdx.gl.glViewport(screenX, screenY, screenWidth, screenHeight);
		else
			Gdx.gl.glViewport(g_2.a(screenX), g_2.b(screenY), g_2.a(screenWidth),
							  g_2.b(screenHeight));
		// The world size must reach the camera before a() is called, or the update uses the
		// previous size.
		a.j = b;
		a.k = c;
		// When centerCamera is set, the camera is moved to the world midpoint, (b/2, c/2, 0).
		if (centerCamera) a.a.a(b / 2, c / 2, 0);
		a.a();
	}

	/**
	 * The base version ignores the new screen size and only reapplies the current rectangle.
	 */
	public void a (int screenWidth, int screenHeight, boolean centerCamera) {
		a(true);
	}

	public final void a (Matrix4 matrix, j worldCoords0, j worldCoords1) {
		// Uses the current screen rectangle, so call after the size has been updated.
		k.a(a, d, e, f, g, matrix, worldCoords0, worldCoords1);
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
