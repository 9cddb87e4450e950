/*
 * Read-only leaderboard row; position and score are boxed, so missing values stay null rather than
 * 0, and unboxing them then throws.
 */
package com.garbevik.multiplayer.to.leaderboards;

public class LeaderboardPlayerTO {

    private String name;
    private String avatar;
    private Integer position;
    private Double score;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getPosition() {
        return position;
    }

    public Double getScore() {
        return score;
    }
}
