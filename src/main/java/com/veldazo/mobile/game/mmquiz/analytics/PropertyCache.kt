package com.veldazo.mobile.game.mmquiz.analytics

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.StringResponse
import java.util.concurrent.ConcurrentHashMap

object PropertyCache {

    val logger: Logger2 by lazy { Logger2(PropertyCache::class.java, Logger2.LogLevel.WARN) }
    val playerService = GenericServiceFactory.getInstance(PlayerService::class.java)

    object ResponseValueMapper : Function<StringResponse, Any> {
        override fun apply(value: StringResponse): Any? = value.value
    }

    class PropertyStorer<T : Any>(val playerId: String, val properties: String, val key: String) : Consumer<T> {
        override fun accept(value: T) {
            val stringValue = value as String
            GamePrefs.instance.setString("player_property_" + playerId + "_" + key, stringValue)
            timestampedProperties.put(key + "_" + playerId, Pair(System.currentTimeMillis(), stringValue))
        }
    }

    class PropertyRemover(val playerId: String, val properties: String, val key: String) : Action {
        override fun run() {
            pendingValues.remove(key)
        }
    }

    val timestampedProperties = ConcurrentHashMap<String, Pair<Long, String>>()

    private val propertyObservables = ConcurrentHashMap<String, Observable<Map<String, String>>>()

    val pendingValues = ConcurrentHashMap<String, Observable<String>>()

    private val cacheTtlMillis: Long = 10L * 1000L

    fun isFresh(timestamp: Long, validForMillis:Long): Boolean = System.currentTimeMillis() - timestamp < validForMillis

    /** getPlayerProperties under the name CachedPlayerPropertyService's callers use. */
    fun fetch(properties: String, playerId: String, resultCount: Int) = getPlayerProperties(properties, playerId, resultCount.toLong())

    /**
     * Returns the requested properties of a player. Values cached less than 30 seconds ago are reused,
     * the remaining properties are fetched from the server, stored in GamePrefs and in the cache,
     * and merged with the cached values.
     *
     * Requests for the same set of remaining properties share one observable until it completes.
     *
     * @param properties comma separated property names
     * @param playerId
     * @param resultCount
     * @return observable of property names to values
     */
    fun getPlayerProperties(properties: String, playerId: String, resultCount: Long): Observable<Map<String, String>> {

        // No trimming is done, so "a, b" asks for " b".
        val propertiesList = properties.split(",")

        // Cache keys are "<name>_<playerId>". Stripping the player suffix matches them against the
        // requested names. Entries older than 30000 ms are dropped even when present.
        val cachedData = timestampedProperties.filterKeys { propertiesList.contains(it.replace("_" + playerId, "")) } // filter for only the keys we want from the cache
                .filter { isFresh(it.value.first, 30000L) } // prune keys that are timestamped older than 30 seconds

        // Example: properties "a,b" with a fresh "a_7" for player "7" leaves ["b"] to fetch.
        val remaining = propertiesList.filter { !cachedData.contains(it + "_" + playerId) }

        val remainingString = remaining.joinToString(",")

        // fetch the remaining properties needed from the back-end, merge with the cachedData

        val remainingDisjoint = if(remainingString.isNotBlank()) {

            // The player id is part of the key, so the same property list for two players is never
            // shared.
            val disJointKey = 	remainingString + "_" + playerId
            var disJointObservable = propertyObservables.get(disJointKey)

            if(disJointObservable == null) {
                val newObservable = playerService.getProperties(playerId, remainingString)
                    .doFinally(object : Action {
                        override fun run() {
                            // Removing the entry makes the next request for this key build a new
                            // observable.
                            propertyObservables.remove(disJointKey)
                        }
                    })
                    .doOnNext(object : Consumer<Map<String, String>> {
                        override fun accept(newProp: Map<String, String>) {
                            val time = System.currentTimeMillis()
                            newProp.entries.forEach {
                                // Each fetched value goes to GamePrefs as
                                // "player_property_<playerId>_<name>" and to the cache as
                                // "<name>_<playerId>". All entries from one response share one
                                // timestamp.
                                GamePrefs.instance.setString("player_property_" + playerId + "_" + it.key, it.value)
                                timestampedProperties.put(it.key + "_" + playerId, Pair(time, it.value))
                            }
                        }
                    })
                    .zipWith<Map<String, Pair<Long, String>>, Map<String, String>>(Observable.just(cachedData), // combine datasets
                        object : BiFunction<Map<String, String>, Map<String, Pair<Long, String>>, Map<String, String>> {
                            override fun apply(newProp: Map<String, String>, cached: Map<String, Pair<Long, String>>): Map<String, String> {
                                val combined: MutableMap<String, String> = mutableMapOf()
                                combined.putAll(newProp)

                                // Cached values are put after the server values, so on a name
                                // clash the cached value wins.
                                cached.entries.forEach {
                                    combined.put(it.key.replace("_" + playerId, ""), it.value.second)
                                }
                                return combined
                            }
                        })// end of combination on returned server properties and cached properties
                    .replay(1).refCount()

                // If another thread stored an observable first, that one is used and the one built
                // here is dropped. Each key then has one shared observable.
                disJointObservable = propertyObservables.putIfAbsent(disJointKey, newObservable)
                if(disJointObservable == null) {
                    disJointObservable = newObservable
                }
            }

            disJointObservable

        } else {
            val cachedDataMapped = cachedData.mapValues { it.value.second }

            // only return the properties we are interested in, while also removing the playerId from the key name
            val combinedRet = cachedDataMapped.map { it.key.replace("_" + playerId, "") to it.value }.toMap()

            // Every requested property is fresh in the cache, so no server request is made.
            Observable.just(combinedRet).subscribeOn(Schedulers.computation())

        }

        return remainingDisjoint
    }



}
