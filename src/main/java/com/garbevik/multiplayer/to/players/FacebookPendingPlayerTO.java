/*
 * Pending player that also carries a Facebook id, which neither constructor sets.
 */
package com.garbevik.multiplayer.to.players;

import com.garbevik.multiplayer.to.players.accomplishment.AccomplishmentTO;

public class FacebookPendingPlayerTO extends BestPendingPlayerTO {
    private String facebookId;

    /**
     * Passes a null accomplishment on, giving the same state as the parent's one-argument
     * constructor.
     */
    public FacebookPendingPlayerTO(BasePlayerTO basePlayer) {
        this(basePlayer, null);
    }

    public FacebookPendingPlayerTO(BasePlayerTO basePlayer, AccomplishmentTO accomplishmentTO) {
        super(basePlayer, accomplishmentTO);
    }

    /**
     * Null until setFacebookId is called.
     */
    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
