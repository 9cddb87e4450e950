/*
 * Fetches a player's statistics from the PlayerService and shares one cached Observable for each
 * player and list of names among all callers. The key keeps the names in the order given, so the
 * same names in another order are fetched and kept apart. fetch is the 30 s Single that callers
 * use, and it goes through the same map.
 */
package com.veldazo.mobile.game.mmquiz.services

import io.reactivex.Observable
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import java.util.concurrent.ConcurrentHashMap

/**
 * Player statistics by name or prefix ("TOTAL_ANSWERS*"), from REST statistics/getMany, kept for a
 * while per player and names (PlayerStatsService is this object).
 */
object CachedPlayerStatisticService {
    private class Fetch(val time: Long, val statistics: Observable<Map<String, Float>>)

    /**
     * Keyed "playerId/name1,name2". Only an error removes an entry; otherwise a stale one stays
     * until a call replaces it.
     */
    private val fetches = ConcurrentHashMap<String, Fetch>()

    /** The statistics, fetched again once the last fetch is older than ttl ms or failed. */
    @JvmStatic
    fun getStatistics(playerId: String, statistics: List<String>, ttl: Long): Observable<Map<String, Float>> {
        val key = playerId + "/" + statistics.joinToString(",")
        val now = System.currentTimeMillis()
        /**
         * cache() replays the single REST result to every subscriber until the entry is older than
         * ttl. The age counts from the call, not from the answer: with ttl 30 000 and a call at
         * t=0, calls up to t=29 999 share it. An error drops the entry so the next call fetches
         * again.
         */
        return fetches[key]?.takeIf { now - it.time < ttl }?.statistics ?: (
                GenericServiceFactory.getInstance(PlayerService::class.java).getManyStatistic(playerId, statistics)
                        .map { values -> values.mapValues { it.value.toFloat() } }
                        .doOnError { fetches.remove(key) }
                        .cache()).also { fetches[key] = Fetch(now, it) }
    }

    /** The statistics, kept for 30 s, as a Single (CategoryStatistics zips two). */
    @JvmStatic fun fetch(playerId: String, statistics: List<String>) = getStatistics(playerId, statistics, 30_000L).firstOrError()
}
