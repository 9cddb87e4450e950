package com.veldazo.mobile.game.mmquiz.model;

/*
 * A mutable long value.
 */

public final class Timestamp {
	/**
	 * Public and mutable, starting at 0. Callers update it in place.
	 */
	public long roomId;

	/** The deactivated view's room id. */
	public long getRoomId() {
		return roomId;
	}
}
