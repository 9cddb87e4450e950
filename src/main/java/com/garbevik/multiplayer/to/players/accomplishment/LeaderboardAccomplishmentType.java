/*
 * Leaderboard placement tiers, each with a base importance rank, plus a mapping from a player's
 * place and the player count to a tier.
 */
package com.garbevik.multiplayer.to.players.accomplishment;

public enum LeaderboardAccomplishmentType {
	FIRST_PLACE(4), SECOND_PLACE(4), THIRD_PLACE(4), TOP_10(5), TOP_100(9), TOP_10PERC(11), TOP_25PERC(13);

	private Integer importanceRank;

	private LeaderboardAccomplishmentType(Integer importanceRank) {
		this.importanceRank = importanceRank;
	}

	public final Integer getImportanceRank() {
		return importanceRank;
	}

    /**
     * Exact places 1 to 3 and the fixed top-10 and top-100 bands are checked first; the percentage
     * tiers apply only beyond place 100.
     */
    public static LeaderboardAccomplishmentType getType(long place, long totalPlayers) {
        LeaderboardAccomplishmentType type = null;
        if (place == 1) {
            type = FIRST_PLACE;
        } else if (place == 2) {
            type = SECOND_PLACE;
        } else if (place == 3) {
            type = THIRD_PLACE;
        } else if (place <= 10) {
            type = TOP_10;
        } else if (place <= 100) {
            type = TOP_100;
        } else {
            // Cutoffs are truncated to whole places. With 1000 players the cutoffs are 100 and
            // 250, so place 150 gives TOP_25PERC and place 300 returns null.
            long tenPercent = (long) (totalPlayers * 0.1);
            long twentyFivePercent = (long) (totalPlayers * 0.25);
            if (place <= tenPercent) {
                type = TOP_10PERC;
            } else if (place <= twentyFivePercent) {
                type = TOP_25PERC;
            }
        }
        return type;
    }

}
