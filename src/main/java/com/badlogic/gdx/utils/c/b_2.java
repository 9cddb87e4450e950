package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.utils.ab;

public final class b_2 extends c_2 {
	/**
	 * Uses ab.fit scaling with the default camera that c_2 creates.
	 */
	public b_2(float worldWidth, float worldHeight) {
		super(ab.fit, worldWidth, worldHeight);
	}
}
