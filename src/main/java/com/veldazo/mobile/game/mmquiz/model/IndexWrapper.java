/*
 * Immutable holder for one int index, which is set at construction.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class IndexWrapper {

	public final int index;

	public IndexWrapper(int index) {
		this.index = index;
	}
}
