/*
 * Holds a single mutable float named elapsed with no methods; the value starts at 0.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class TimerState {

	public float elapsed;
}
