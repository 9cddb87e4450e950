/*
 * Read-only accomplishment record. details is null when never written, and its values are all
 * strings, so a count such as gamesWonInARow must be parsed.
 */
package com.garbevik.multiplayer.to.players.accomplishment;

import java.util.Map;

/**
 * accomplishmentType is WON_LAST_GAME, GAMES_WON_IN_A_ROW or a LeaderboardAccomplishmentType name; details holds
 * timePeriod, country, gamesWonInARow and category as they apply.
 */
public class AccomplishmentTO {

    private String accomplishmentType;
    private Map<String, String> details;

    public String getAccomplishmentType() {
        return accomplishmentType;
    }

    public Map<String, String> getDetails() {
        return details;
    }
}
