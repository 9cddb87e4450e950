/*
 * Sizes the world so that the screen is filled. The base size is first fitted to the screen at its
 * aspect ratio, and the world is then lengthened along the one axis that left pixels over. The
 * result is centered and applied to GL and the camera through Viewport.
 */
package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public final class ExtendViewport extends Viewport {
	// base world size
	private float minWorldWidth;
	private float minWorldHeight;
	// maximum world size, 0 for no limit
	private float maxWorldWidth;
	private float maxWorldHeight;

	/**
	 * Uses a new OrthographicCamera and no maximum size.
	 */
	public ExtendViewport(float minWorldWidth, float minWorldHeight) {
		this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
	}

	private ExtendViewport(float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
		this.minWorldWidth = minWorldWidth;
		this.minWorldHeight = minWorldHeight;
		this.maxWorldWidth = 0;
		this.maxWorldHeight = 0;
		this.camera = camera;
	}

	/**
	 * Widens or heightens the world instead of leaving bars. For example, world 800x480 on a
	 * 1000x480 screen fits to 800x480, extend = 480/480*200 = 200, so the world becomes 1000 wide
	 * and fills all 1000 pixels.
	 */
	@Override
	public final void update(int screenWidth, int screenHeight, boolean centerCamera) {
		float newWorldWidth = this.minWorldWidth;
		float newWorldHeight = this.minWorldHeight;
		// Step one: the largest rectangle of the base aspect ratio that fits the screen, rounded
		// to whole pixels.
		Vector2 newSize = Scaling.fit.apply(newWorldWidth, newWorldHeight, screenWidth, screenHeight);
		int newScreenWidth = Math.round(newSize.x);
		int newScreenHeight = Math.round(newSize.y);
		// Only one axis is ever extended; if neither fitted side is smaller than the screen, the
		// world stays at its base size.
		if (newScreenWidth < screenWidth) {
			// Screen pixels per world unit, used to turn the added world width back into pixels.
			float toRatio = newScreenHeight / newWorldHeight;
			float extend = newWorldHeight / newScreenHeight * (screenWidth - newScreenWidth);
			// A positive maximum caps the world so it never grows past maxWorldWidth; 0 leaves the extension
			// unlimited.
			if (maxWorldWidth > 0) {
				extend = Math.min(extend, maxWorldWidth - this.minWorldWidth);
			}
			newWorldWidth += extend;
			newScreenWidth = Math.round(extend * toRatio) + newScreenWidth;
		} else if (newScreenHeight < screenHeight) {
			// Height case: world 800x480 on an 800x600 screen fits to 800x480, extend =
			// 800/800*120 = 120, so the world grows to 800x600 and the viewport to 600 pixels
			// high.
			float toRatio = newScreenWidth / newWorldWidth;
			float extend = newWorldWidth / newScreenWidth * (screenHeight - newScreenHeight);
			if (maxWorldHeight > 0) {
				extend = Math.min(extend, maxWorldHeight - this.minWorldHeight);
			}
			newWorldHeight += extend;
			newScreenHeight = Math.round(extend * toRatio) + newScreenHeight;
		}
		// Rounding the extension back to pixels can leave a one-pixel bar.
		setWorldSize(newWorldWidth, newWorldHeight);
		// Leftover pixels are split into two bars, and integer halving puts an odd pixel on the
		// right or top.
		setScreenBounds((screenWidth - newScreenWidth) / 2, (screenHeight - newScreenHeight) / 2, newScreenWidth, newScreenHeight);
		apply(true);
	}
}
