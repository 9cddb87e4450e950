/*
 * Pairs a leaderboard key made of category, period and region with the star rank reached there.
 * Both fields are final and have no setters, so a star cannot change once built.
 */
package com.garbevik.multiplayer.to.leaderboards.stars;

public class LeaderboardStar {

    private final LeaderboardStarKey leaderboardStarKey;
    private final LeaderboardStarType leaderboardStarType;

    public LeaderboardStar(LeaderboardStarKey leaderboardStarKey, LeaderboardStarType leaderboardStarType) {
        this.leaderboardStarKey = leaderboardStarKey;
        this.leaderboardStarType = leaderboardStarType;
    }

    public LeaderboardStarKey getLeaderboardStarKey() {
        return leaderboardStarKey;
    }

    public LeaderboardStarType getLeaderboardStarType() {
        return leaderboardStarType;
    }

    /**
     * Relies on each part's own toString, so the key prints its three fields while the type prints
     * its constant name, such as TOP_10.
     */
    @Override
    public String toString() {
        return "LeaderboardStar{" +
                "leaderboardStarKey=" + leaderboardStarKey +
                ", leaderboardStarType=" + leaderboardStarType +
                '}';
    }
}
