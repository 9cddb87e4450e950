/*
 * Mutable bean describing a room: its id, player count, category and a list of player id strings.
 * Identity depends on roomId alone, so two instances with the same id are equal whatever their
 * other fields hold. That makes it usable as a set element or map key keyed by room.
 */
package com.garbevik.multiplayer.to;

import com.garbevik.multiplayer.to.category.CategoryTO;

import java.util.List;

public class RoomTO {

    private long roomId;
    private int playersCount;
    private CategoryTO categoryTO;
    private List<String> facebookPlayerIds;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getPlayersCount() {
        return playersCount;
    }

    public void setPlayersCount(int playersCount) {
        this.playersCount = playersCount;
    }

    public CategoryTO getCategoryTO() {
        return categoryTO;
    }

    public void setCategoryTO(CategoryTO categoryTO) {
        this.categoryTO = categoryTO;
    }

    public List<String> getFacebookPlayerIds() {
        return facebookPlayerIds;
    }

    public void setFacebookPlayerIds(List<String> facebookPlayerIds) {
        this.facebookPlayerIds = facebookPlayerIds;
    }

    @Override
    public String toString() {
        // facebookPlayerIds is left out of the printed form.
        return "RoomTO{" +
                "roomId=" + roomId +
                ", playersCount=" + playersCount +
                ", categoryTO=" + categoryTO +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomTO roomTO = (RoomTO) o;

        if (roomId != roomTO.roomId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id. For example, roomId 4294967297 (2^32 + 1)
        // hashes to 1, the same as roomId 1, but equals still tells them apart.
        return (int) roomId;
    }
}
