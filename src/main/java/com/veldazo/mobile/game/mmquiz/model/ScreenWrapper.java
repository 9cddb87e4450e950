package com.veldazo.mobile.game.mmquiz.model;

import com.veldazo.mobile.game.mmquiz.assets.PowerUp;

public final class ScreenWrapper {

	/**
	 * The hint used, stored as given.
	 */
	public final PowerUp powerUp;

	public ScreenWrapper(PowerUp powerUp) {
		this.powerUp = powerUp;
	}
}
