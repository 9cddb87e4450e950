package com.veldazo.mobile.game.mmquiz.model;

/*
 * A toast's specification: its text, how long it shows, whether it is important and its priority.
 */

public final class SpriteSpec {

	public static final float DEFAULT_DISPLAY_SECONDS = 4.0F;

	public final String label;

	public final float displaySeconds;

	public final boolean important;

	public final int priority;

	/**
	 * Builds a spec that is not important, with priority 4. The display time passed in is kept rather
	 * than replaced by DEFAULT_DISPLAY_SECONDS.
	 */
	public SpriteSpec(String label, float displaySeconds) {
		this(label, displaySeconds, false, 4);
	}

	public SpriteSpec(String label, float displaySeconds, boolean important, int priority) {
		this.label = label;
		this.displaySeconds = displaySeconds;
		this.important = important;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public float getDisplaySeconds() {
		return displaySeconds;
	}
}
