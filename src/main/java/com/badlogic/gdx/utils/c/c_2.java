package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.utils.ab;

public class c_2 extends d_2 {
	private ab i;

	public c_2(ab scaling, float worldWidth, float worldHeight) {
		this(scaling, worldWidth, worldHeight, new k());
	}

	public c_2(ab scaling, float worldWidth, float worldHeight, com.badlogic.gdx.graphics.a_2 camera) {
		this.i = scaling;
		a(worldWidth, worldHeight);
		this.a = camera;
	}

	@Override
	public final void a(int screenWidth, int screenHeight, boolean centerCamera) {
		// Scales the world size b by c into screen pixels with the chosen mode; rounding can make
		// the result differ by a pixel.
		com.badlogic.gdx.math.k scaled = i.a(b, c, screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		// Center.
		a((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
		a(true);
	}
}
