/*
 * Reads the players-beaten count from a completed quiz's statistics map, where it is keyed by the
 * enum constant's name and held as a Float. A missing count or a count of zero or less does
 * nothing. A positive count is sent to analytics, truncated to an int, and a PlayerStatus event is
 * posted.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.analytics.AnalyticsListener as AnalyticsTracker
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.PlayerStatus
import com.garbevik.multiplayer.to.players.PlayerStatistic

internal object PlayersBeatenConsumer : Consumer<Any?> {
    override fun accept(value: Any?) {
        val completedQuizMetrics = value as Map<*, *>?
        val playersBeaten = completedQuizMetrics!![PlayerStatistic.NUMBER_OF_PLAYERS_BEATEN.name] as Float?
        if (playersBeaten != null) {
            if (playersBeaten > 0) {
                // Truncation means a value of 2.7 is reported as 2.
                AnalyticsTracker.trackPlayersBeaten(playersBeaten.toInt())
                EventBus.post(PlayerStatus())
            }
        }
    }
}
