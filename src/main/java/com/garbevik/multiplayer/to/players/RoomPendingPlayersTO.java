/*
 * Groups the two lists of pending players for a room, best players and Facebook players.
 */
package com.garbevik.multiplayer.to.players;

import java.util.List;

public class RoomPendingPlayersTO {

    private List<BestPendingPlayerTO> bestPlayers;
    private List<FacebookPendingPlayerTO> facebookPlayers;

    public List<BestPendingPlayerTO> getBestPlayers() {
        return bestPlayers;
    }

    /**
     * Named differently from getBestPlayers, so bean-style tools see a write property
     * bestPendingPlayers and a read property bestPlayers.
     */
    public void setBestPendingPlayers(List<BestPendingPlayerTO> bestPlayers) {
        this.bestPlayers = bestPlayers;
    }

    public List<FacebookPendingPlayerTO> getFacebookPlayers() {
        return facebookPlayers;
    }

    public void setFacebookPlayers(List<FacebookPendingPlayerTO> facebookPlayers) {
        this.facebookPlayers = facebookPlayers;
    }
}
