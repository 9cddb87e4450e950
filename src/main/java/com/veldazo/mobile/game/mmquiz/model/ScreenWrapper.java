package com.veldazo.mobile.game.mmquiz.model;

import com.veldazo.mobile.game.mmquiz.assets.PowerUp;

public final class ScreenWrapper {

	/**
	 * Holds a PowerUp under the field name screen, stored as given.
	 */
	public final PowerUp screen;

	public ScreenWrapper(PowerUp screen) {
		this.screen = screen;
	}
}
