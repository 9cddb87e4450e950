/*
 * Maps a fixed world size onto the screen with one Scaling mode, chosen at construction. Each
 * update scales the world size to pixels, centers that rectangle on the screen and applies it,
 * while the world size itself never changes.
 */
package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class ScalingViewport extends Viewport {
	private Scaling scaling;

	public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight) {
		this(scaling, worldWidth, worldHeight, new OrthographicCamera());
	}

	public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
		this.scaling = scaling;
		setWorldSize(worldWidth, worldHeight);
		this.camera = camera;
	}

	@Override
	public final void update(int screenWidth, int screenHeight, boolean centerCamera) {
		// Scales the world size worldWidth by worldHeight into screen pixels with the chosen mode; rounding can make
		// the result differ by a pixel.
		Vector2 scaled = scaling.apply(worldWidth, worldHeight, screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		// Center.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
		// Example with fit: world 800x480 on a 1000x480 screen stays 800x480 pixels, placed at x =
		// (1000 - 800) / 2 = 100, y = 0.
		apply(true);
	}
}
