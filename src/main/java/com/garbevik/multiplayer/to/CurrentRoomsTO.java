/*
 * Mutable bean that groups rooms into two lists, pending and next. Both lists are stored as
 * passed, with no copying or null checks. toString prints each list using RoomTO's own toString.
 */
package com.garbevik.multiplayer.to;

import java.util.List;

public class CurrentRoomsTO {

    private List<RoomTO> pendingRooms;
    private List<RoomTO> nextRooms;

    public List<RoomTO> getPendingRooms() {
        return pendingRooms;
    }

    public void setPendingRooms(List<RoomTO> pendingRooms) {
        this.pendingRooms = pendingRooms;
    }

    public List<RoomTO> getNextRooms() {
        return nextRooms;
    }

    public void setNextRooms(List<RoomTO> nextRooms) {
        this.nextRooms = nextRooms;
    }

    @Override
    public String toString() {
        return "CurrentRoomsTO{" +
                "pendingRooms=" + pendingRooms +
                ", nextRooms=" + nextRooms +
                '}';
    }
}
