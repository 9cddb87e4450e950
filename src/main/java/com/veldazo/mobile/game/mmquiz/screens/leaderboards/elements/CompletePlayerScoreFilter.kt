package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import c.a.c.i
import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO

// Accepts every player entry
object CompletePlayerScoreFilter : i<CompleteLeaderboardPlayerTO> {
    /**
     * Ignores its argument, so no player entry is ever filtered out.
     */
    override fun a_(it: CompleteLeaderboardPlayerTO): Boolean {
        return true
    }
}
