/*
 * Mutable implementation of LeaderboardsEntryTO holding a player plus points and place, filled by
 * constructor or setters.
 */
package com.garbevik.multiplayer.to.leaderboards;

import com.garbevik.multiplayer.to.players.BasePlayerTO;

public class SimplifiedLeaderboardsEntryTO implements LeaderboardsEntryTO {

    private BasePlayerTO basePlayerTO;
    /**
     * Both counts are public as well as behind getters and setters, so a direct field write and a
     * setter call change the same value.
     */
    public int totalPoints;
    public int takenPlace;

    /**
     * Leaves the player null and both counts 0 until the setters run.
     */
    public SimplifiedLeaderboardsEntryTO() {
    }

    public SimplifiedLeaderboardsEntryTO(BasePlayerTO basePlayerTO, int totalPoints, int takenPlace) {
        this.basePlayerTO = basePlayerTO;
        this.totalPoints = totalPoints;
        this.takenPlace = takenPlace;
    }

    /**
     * These getters satisfy the interface, including its two deprecated methods, by returning the
     * stored fields unchanged.
     */
    @Override
    public BasePlayerTO getBasePlayerTO() {
        return basePlayerTO;
    }

    public void setBasePlayerTO(BasePlayerTO basePlayerTO) {
        this.basePlayerTO = basePlayerTO;
    }

    @Override
    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    @Override
    public int getTakenPlace() {
        return takenPlace;
    }

    public void setTakenPlace(int takenPlace) {
        this.takenPlace = takenPlace;
    }

}
