/*
 * A room state name with the timestamp at which it was sent.
 */
package com.garbevik.multiplayer.to;

public class RoomStateChangedTO {

    private String state;
    private long sentTimestamp;

    public String getState() {
        return state;
    }

    public long getSentTimestamp() {
        return sentTimestamp;
    }
}
