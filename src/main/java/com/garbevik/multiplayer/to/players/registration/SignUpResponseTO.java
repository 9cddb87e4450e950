/*
 * Read-only pair of a player id and a token, each with its own getter.
 */
package com.garbevik.multiplayer.to.players.registration;

public class SignUpResponseTO {

    private String playerId;
    private String token;

    public String getPlayerId() {
        return playerId;
    }

    public String getToken() {
        return token;
    }
}
