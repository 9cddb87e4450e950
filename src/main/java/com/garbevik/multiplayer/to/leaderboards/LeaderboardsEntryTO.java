/*
 * Read-only view of one leaderboard entry: its player, total points and taken place.
 */
package com.garbevik.multiplayer.to.leaderboards;

import com.garbevik.multiplayer.to.players.BasePlayerTO;

public interface LeaderboardsEntryTO {
    BasePlayerTO getBasePlayerTO();
    @Deprecated
    int getTotalPoints();
    @Deprecated
    int getTakenPlace();
}
