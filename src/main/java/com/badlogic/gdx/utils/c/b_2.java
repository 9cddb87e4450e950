package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.utils.Scaling;

public final class b_2 extends c_2 {
	/**
	 * Uses Scaling.fit scaling with the default camera that c_2 creates.
	 */
	public b_2(float worldWidth, float worldHeight) {
		super(Scaling.fit, worldWidth, worldHeight);
	}
}
