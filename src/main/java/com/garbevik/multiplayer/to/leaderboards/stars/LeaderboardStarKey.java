/*
 * Identifies a leaderboard by category, period and region, and can join them into one
 * colon-separated string.
 */
package com.garbevik.multiplayer.to.leaderboards.stars;

public class LeaderboardStarKey {

    /**
     * Package-private and final, so they are set once in the constructor and readable directly
     * within this package.
     */
    final String category;
    final String period;
    final String region;

    public LeaderboardStarKey(String category, String period, String region) {
        this.category = category;
        this.period = period;
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public String getPeriod() {
        return period;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Joins in fixed order: category "a", period "b" and region "c" give "a:b:c"; a null part
     * becomes the text "null".
     */
    public String getKey() {
        return category + ":" + period + ":" + region;
    }

    @Override
    public String toString() {
        return "LeaderboardStarKey{" +
                "category='" + category + '\'' +
                ", period='" + period + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
