package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.leaderboards.LeaderboardsService
import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO
import io.reactivex.Observable

/**
 * Process-wide singleton. The service is fetched once at initialization, and clearCache() drops
 * every cached entry for all keys.
 */
object LeaderboardsCachedDataRepository {
    val logger: Logger by lazy { Logger(javaClass, Logger.LogLevel.WARN) }

    private var leaderboardsService: LeaderboardsService =
            GenericServiceFactory.getInstance(LeaderboardsService::class.java)

    private var cache: MutableMap<String, Observable<CompleteLeaderboardPlayerTO>> = mutableMapOf()

    fun clearCache() {
        cache.clear()
    }

    /** The board around the player in all countries (top players, the player and those next to the player), fetched once per key. */
    fun getCompletePlayerScore(name: String, category: String, yearAndMonth: String, playerId: String): Observable<CompleteLeaderboardPlayerTO> {
        val key = "$name|$category|$yearAndMonth|$playerId"
        return synchronized(cache) {
            cache.getOrPut(key) {
                leaderboardsService.getCompletePlayerScore(name, category, yearAndMonth, "ALL_COUNTRIES", TOP_PLAYERS, PLAYERS_NEXT_TO, playerId)
                        .doOnError { synchronized(cache) { cache.remove(key) } }
                        .cache()
            }
        }
    }

    /** Drops the cached boards when the leaderboard screen goes: games played meanwhile change them. */
    fun shutdown() = synchronized(cache) { clearCache() }

    private const val TOP_PLAYERS = 10
    private const val PLAYERS_NEXT_TO = 2
}
