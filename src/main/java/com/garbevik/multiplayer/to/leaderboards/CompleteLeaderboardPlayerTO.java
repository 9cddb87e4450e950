/*
 * Bundles one player's leaderboard view: the top entries, the entries ranked just above and below
 * that player, the player's own entry and the total entry count. Each constructor argument and
 * setter value is stored as the given reference, with no checks, copying or ordering applied.
 */
package com.garbevik.multiplayer.to.leaderboards;

import java.util.List;

public class CompleteLeaderboardPlayerTO {

    /**
     * Held as given, so entries appear in whatever order the caller built the list.
     */
    private List<LeaderboardPlayerTO> topPlayers;
    private List<LeaderboardPlayerTO> playersJustHigher;
    private List<LeaderboardPlayerTO> playersJustLower;
    private LeaderboardPlayerTO playerHimself;
    /**
     * Boxed so it stays null after the no-argument constructor, while the full constructor
     * autoboxes its primitive long and so never leaves it null.
     */
    private Long leaderboardSize;

    /**
     * Leaves every field null, for setters or a deserializer to fill in.
     */
    public CompleteLeaderboardPlayerTO() {
    }

    public CompleteLeaderboardPlayerTO(List<LeaderboardPlayerTO> topPlayers, List<LeaderboardPlayerTO> playersJustHigher, List<LeaderboardPlayerTO> playersJustLower, LeaderboardPlayerTO playerHimself, long leaderboardSize) {
        this.topPlayers = topPlayers;
        this.playersJustHigher = playersJustHigher;
        this.playersJustLower = playersJustLower;
        this.playerHimself = playerHimself;
        this.leaderboardSize = leaderboardSize;
    }

    public List<LeaderboardPlayerTO> getTopPlayers() {
        return topPlayers;
    }

    public void setTopPlayers(List<LeaderboardPlayerTO> topPlayers) {
        this.topPlayers = topPlayers;
    }

    public List<LeaderboardPlayerTO> getPlayersJustHigher() {
        return playersJustHigher;
    }

    public void setPlayersJustHigher(List<LeaderboardPlayerTO> playersJustHigher) {
        this.playersJustHigher = playersJustHigher;
    }

    public List<LeaderboardPlayerTO> getPlayersJustLower() {
        return playersJustLower;
    }

    public void setPlayersJustLower(List<LeaderboardPlayerTO> playersJustLower) {
        this.playersJustLower = playersJustLower;
    }

    public LeaderboardPlayerTO getPlayerHimself() {
        return playerHimself;
    }

    public void setPlayerHimself(LeaderboardPlayerTO playerHimself) {
        this.playerHimself = playerHimself;
    }

    public Long getLeaderboardSize() {
        return leaderboardSize;
    }

    public void setLeaderboardSize(Long leaderboardSize) {
        this.leaderboardSize = leaderboardSize;
    }
}
