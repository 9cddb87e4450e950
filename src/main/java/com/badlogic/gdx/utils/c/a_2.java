package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public final class a_2 extends d_2 {
	// base world size
	private float i;
	private float j;
	// maximum world size, 0 for no limit
	private float k;
	private float l;

	public a_2(float minWorldWidth, float minWorldHeight) {
		this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
	}

	private a_2(float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
		this.i = minWorldWidth;
		this.j = minWorldHeight;
		this.k = 0;
		this.l = 0;
		this.a = camera;
	}

	/**
	 * Widens or heightens the world instead of leaving bars. For example, world 800x480 on a
	 * 1000x480 screen fits to 800x480, extend = 480/480*200 = 200, so the world becomes 1000 wide
	 * and fills all 1000 pixels.
	 */
	@Override
	public final void a(int screenWidth, int screenHeight, boolean centerCamera) {
		float newWorldWidth = this.i;
		float newWorldHeight = this.j;
		Vector2 newSize = Scaling.fit.apply(newWorldWidth, newWorldHeight, screenWidth, screenHeight);
		int newScreenWidth = Math.round(newSize.x);
		int newScreenHeight = Math.round(newSize.y);
		// Only one axis is ever extended; if neither fitted side is smaller than the screen, the
		// world stays at its base size.
		if (newScreenWidth < screenWidth) {
			float toRatio = newScreenHeight / newWorldHeight;
			float extend = newWorldHeight / newScreenHeight * (screenWidth - newScreenWidth);
			// A positive maximum caps the world so it never grows past k; 0 leaves the extension
			// unlimited.
			if (k > 0) {
				extend = Math.min(extend, k - this.i);
			}
			newWorldWidth += extend;
			newScreenWidth = Math.round(extend * toRatio) + newScreenWidth;
		} else if (newScreenHeight < screenHeight) {
			float toRatio = newScreenWidth / newWorldWidth;
			float extend = newWorldWidth / newScreenWidth * (screenHeight - newScreenHeight);
			if (l > 0) {
				extend = Math.min(extend, l - this.j);
			}
			newWorldHeight += extend;
			newScreenHeight = Math.round(extend * toRatio) + newScreenHeight;
		}
		a(newWorldWidth, newWorldHeight);
		// Leftover pixels are split into two bars, and integer halving puts an odd pixel on the
		// right or top.
		a((screenWidth - newScreenWidth) / 2, (screenHeight - newScreenHeight) / 2, newScreenWidth, newScreenHeight);
		a(true);
	}
}
