/*
 * Star ranks, each with a display string holding either a rank count or a percentage.
 */
package com.garbevik.multiplayer.to.leaderboards.stars;

public enum LeaderboardStarType {
    TOP_1("1"), TOP_2("2"), TOP_3("3"), TOP_10("10"), TOP_100("100"), TOP_10_PERCENT("10%"), TOP_25_PERCENT("25%");

    public String displayValue;

    LeaderboardStarType(String displayValue) {
        this.displayValue = displayValue;
    }
}
