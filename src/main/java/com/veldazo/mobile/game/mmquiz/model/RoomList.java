/*
 * Holds a CurrentRoomsTO in a public field that is not final; getCurrentRooms returns whatever
 * that field currently holds.
 */
package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.CurrentRoomsTO;

public final class RoomList {

	public CurrentRoomsTO rooms;

	public RoomList(CurrentRoomsTO rooms) {
		this.rooms = rooms;
	}

	public CurrentRoomsTO getCurrentRooms() {
		return rooms;
	}
}
