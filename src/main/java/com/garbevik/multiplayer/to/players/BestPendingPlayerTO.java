/*
 * Builds a pending-player entry by copying five values from a base player, optionally adding an
 * accomplishment.
 */
package com.garbevik.multiplayer.to.players;

import com.garbevik.multiplayer.to.players.accomplishment.AccomplishmentTO;

public class BestPendingPlayerTO extends BasePlayerTO {

    private AccomplishmentTO accomplishmentTO;

    /**
     * Takes only id, name, avatar, level and super-player flag from the source and leaves the
     * accomplishment null; a null source throws NullPointerException on the first getter call.
     */
    public BestPendingPlayerTO(BasePlayerTO basePlayer) {
        super(basePlayer.getId(), basePlayer.getName(), basePlayer.getAvatar(), basePlayer.getLevel(), basePlayer.isSuperPlayer());
    }

    /**
     * Stores the accomplishment by reference, and null is accepted.
     */
    public BestPendingPlayerTO(BasePlayerTO basePlayer, AccomplishmentTO accomplishmentTO) {
        super(basePlayer.getId(), basePlayer.getName(), basePlayer.getAvatar(), basePlayer.getLevel(), basePlayer.isSuperPlayer());
        this.accomplishmentTO = accomplishmentTO;
    }

    public AccomplishmentTO getAccomplishmentTO() {
        return accomplishmentTO;
    }

    public void setAccomplishmentTO(AccomplishmentTO accomplishmentTO) {
        this.accomplishmentTO = accomplishmentTO;
    }
}
