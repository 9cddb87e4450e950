/*
 * Immutable holder for one int slot number, which is set at construction.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class Slot {

	public final int slot;

	public Slot(int slot) {
		this.slot = slot;
	}
}
