package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.RoomTO;

public final class RoomSlot {

	public final RoomTO room;

	public final int index;

	/**
	 * Pairs a room with an int index, and neither is validated.
	 */
	public RoomSlot(RoomTO room, int index) {
		this.room = room;
		this.index = index;
	}

	/** The players count the slot's label showed, which is what index holds. */
	public int getLabelValue() {
		return index;
	}
}
