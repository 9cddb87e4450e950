/*
 * Keeps the whole world visible at its aspect ratio, centered, leaving bars where the screen has
 * room over.
 */
package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.utils.Scaling;

public final class FitViewport extends ScalingViewport {
	/**
	 * Uses Scaling.fit scaling with the default camera that ScalingViewport creates.
	 */
	public FitViewport(float worldWidth, float worldHeight) {
		super(Scaling.fit, worldWidth, worldHeight);
	}
}
