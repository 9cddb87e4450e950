package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import c.a.m
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.leaderboards.LeaderboardsService
import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO

/**
 * Process-wide singleton. The service is fetched once at initialization, and clearCache() drops
 * every cached entry for all keys.
 */
object LeaderboardsCachedDataRepository {
    val logger: Logger by lazy { Logger(javaClass, Logger.LogLevel.WARN) }

    private var leaderboardsService: LeaderboardsService =
            GenericServiceFactory.getInstance(LeaderboardsService::class.java)

    private var cache: MutableMap<String, m<CompleteLeaderboardPlayerTO>> = mutableMapOf()

    fun clearCache() {
        cache.clear()
    }
}
