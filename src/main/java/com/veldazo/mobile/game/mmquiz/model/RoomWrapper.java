/*
 * Immutable holder for one RoomTO reference, which is set at construction.
 */
package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.RoomTO;

public final class RoomWrapper {

	public final RoomTO room;

	public RoomWrapper(RoomTO room) {
		this.room = room;
	}
}
