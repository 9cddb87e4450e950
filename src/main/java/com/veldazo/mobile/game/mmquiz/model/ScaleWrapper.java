/*
 * Immutable holder for one float scale value, which is set at construction.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class ScaleWrapper {

	public final float scale;

	public ScaleWrapper(float scale) {
		this.scale = scale;
	}
}
