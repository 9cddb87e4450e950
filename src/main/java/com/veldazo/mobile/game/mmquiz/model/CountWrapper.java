package com.veldazo.mobile.game.mmquiz.model;

/*
 * An object wrapping a counter
 */

public final class CountWrapper {

	public final int count;

	/**
	 * There is no check on count, so negative values are stored as given.
	 */
	public CountWrapper(int count) {
		this.count = count;
	}
}
