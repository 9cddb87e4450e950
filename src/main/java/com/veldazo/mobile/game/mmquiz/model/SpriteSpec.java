package com.veldazo.mobile.game.mmquiz.model;

/*
 * Sprite specification.
 */

public final class SpriteSpec {

	public static final float DEFAULT_SPEED = 4.0F;

	public final String label;

	public final float speed;

	public final boolean animated;

	public final int frames;

	/**
	 * Builds a spec that is not animated, with frames set to 4. The speed passed in is kept rather
	 * than replaced by DEFAULT_SPEED.
	 */
	public SpriteSpec(String label, float speed) {
		this(label, speed, false, 4);
	}

	public SpriteSpec(String label, float speed, boolean animated, int frames) {
		this.label = label;
		this.speed = speed;
		this.animated = animated;
		this.frames = frames;
	}

	public String getLabel() {
		return label;
	}

	public float getSpeed() {
		return speed;
	}
}
