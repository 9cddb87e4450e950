package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.RoomTO;

public final class RoomSlot {

	public final RoomTO room;

	public final int playersCount;

	/**
	 * Pairs a room with a players count, and neither is validated.
	 */
	public RoomSlot(RoomTO room, int playersCount) {
		this.room = room;
		this.playersCount = playersCount;
	}

	/** The players count the slot's label showed. */
	public int getLabelValue() {
		return playersCount;
	}
}
