/*
 * RxJava Predicate whose test ignores the player and returns true, so filtering a stream with it
 * keeps every entry.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO
import io.reactivex.functions.Predicate

// Accepts every player entry
object CompletePlayerScoreFilter : Predicate<CompleteLeaderboardPlayerTO> {
    override fun test(player: CompleteLeaderboardPlayerTO): Boolean {
        return true
    }
}
