/*
 * Holds one long id unboxed from the Long passed in, so a null argument throws
 * NullPointerException.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class IdWrapper {

	public final long id;

	public IdWrapper(Long id) {
		this.id = id;
	}
}
