package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class c_2 extends d_2 {
	private Scaling i;

	public c_2(Scaling scaling, float worldWidth, float worldHeight) {
		this(scaling, worldWidth, worldHeight, new OrthographicCamera());
	}

	public c_2(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
		this.i = scaling;
		a(worldWidth, worldHeight);
		this.a = camera;
	}

	@Override
	public final void a(int screenWidth, int screenHeight, boolean centerCamera) {
		// Scales the world size b by c into screen pixels with the chosen mode; rounding can make
		// the result differ by a pixel.
		Vector2 scaled = i.apply(b, c, screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		// Center.
		a((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
		a(true);
	}
}
