/*
 * Names each leaderboard and ties it to a fixed string value, all sharing the same prefix before
 * the colon.
 */
package com.garbevik.multiplayer.to.leaderboards;

public enum LeaderboardsName {

    CORRECT_ANSWERS("mmquiz:CORRECT_ANSWERS"),
    FIRST_PLACES("mmquiz:FIRST_PLACES"),
    BEATEN_PLAYERS("mmquiz:BEATEN_PLAYERS"),
    COUNTRY("mmquiz:COUNTRY");

    public final String value;

    LeaderboardsName(String value) {
        this.value = value;
    }
}
