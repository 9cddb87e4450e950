/*
 * Keeps a player's key-value data in a local store and in memory, and syncs it with the player's
 * properties on a remote service. putValue updates memory and the store off the caller's thread
 * and sets a persisted unsynced flag. syncKeys takes a lock and fetches server values when that
 * flag is set or a key is missing locally. It merges them key by key, offers conflicts to
 * callbacks, then pushes the merged map with a version one above the larger of both sides.
 * Callbacks get the conflicts first and the in-memory map afterwards, and a Ranking event is
 * posted after each sync that found a player id.
 */
package com.veldazo.mobile.game.mmquiz.sync

import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.lazyLogger
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.Profile as ApplicationShutdownEvent
import com.veldazo.mobile.game.mmquiz.model.Ranking
import com.veldazo.mobile.game.mmquiz.callbacks.PriceRecord
import com.veldazo.mobile.game.mmquiz.callbacks.Record
import com.veldazo.mobile.game.mmquiz.callbacks.ResultListener as SyncResultCallback
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

object SyncManager {

    private val prefs = KeyValueStore("sync_prefs")
    private val versionKey = "ver"
    /**
     * Replaced in the second init block by a copy of every entry in the store; until then it is
     * empty.
     */
    private var localData = ConcurrentHashMap<String, String>()
    /**
     * Read from the store at startup, so unsynced writes from an earlier run still force a server
     * fetch on the next sync.
     */
    private var hasUnsyncedData = prefs.getBoolean("has_unsynced_data", false)
    private var playerId: String? = null
    private val playerService = GenericServiceFactory.getInstance(PlayerService::class.java)
    private val callbacks = HashSet<SyncResultCallback>()
    /**
     * Keyed by sync key; a conflict whose key has an entry here is only logged by
     * resolveConflicts, so its value stays null and applyResolved writes an empty string for it.
     */
    private val conflictResolvers = ConcurrentHashMap<String, Record>()
    private val pendingKeys = HashSet<String>()
    private val syncLock = ReentrantLock()
    private var syncInProgress = false
    private var syncAllKeys = false
    internal val logger by lazyLogger(Logger.Level.WARN)

    /**
     * Property initializers and init blocks run in textual order, so registration happens before
     * the second init block loads localData.
     */
    init {
        EventBus.register(this)
    }

    private var defaultCallback: SyncResultCallback = object : SyncResultCallback {
        override fun onMapLoaded(map: Map<String, String>) {}
        override fun onItemsLoaded(conflicts: List<PriceRecord>) {}

    }

    init {
        localData = loadLocalData()
    }

    /** This sync manager, under the name the bar's debug hook asks for it. */
    fun getInstance(name: String, key: String) = this

    /**
     * Returns at once for chaining; the write and save run later on the io scheduler, and any
     * exception there is only logged.
     */
    fun putValue(key: String, value: String?): SyncManager {
        Completable.fromAction {
            try {
                write(key, value)
                prefs.save()
            } catch (t: Exception) {
                logger.error(t.message, t)
            }
        }.subscribeOn(Schedulers.io())
                .subscribe({ }, Throwable::printStackTrace)
        return this
    }

    /** Keeps the value in memory and in the store, not yet saved, and marks the data unsynced. */
    private fun write(key: String, value: String?) {
        if (versionKey == key) {
            logger.info("##### saving new ver value to $value")
        }
        // A null value becomes an empty string in memory, while the store is given the null as
        // passed.
        localData[key] = value.orEmpty()
        prefs.putString(key, value)
        // setHasUnsyncedData saves the store on every call, so this check limits that save to the
        // first write after the flag was cleared; that save also persists the string just put.
        if (!hasUnsyncedData) setHasUnsyncedData(true)
    }

    fun setHasUnsyncedData(hasUnsyncedData: Boolean) {
        this.hasUnsyncedData = hasUnsyncedData
        prefs.putBoolean("has_unsynced_data", hasUnsyncedData)
        prefs.save()
        logger.debug("setHasUnsyncedData: $hasUnsyncedData")
    }

    private fun putAllValues(values: Map<String, String>): SyncManager {
        // Written at once, not queued as putValue does, so the version stored after the push stays.
        values.forEach {entry -> write(entry.key, entry.value) }
        prefs.save()
        return this
    }


    /**
     * Holds the lock for the whole sync, including the blocking server calls, so concurrent
     * callers wait on the calling thread. The version key is always added so the version is
     * fetched and merged with the data, and any exception is only printed.
     */
    fun syncKeys(keys: Set<String>, callbacks: Collection<SyncResultCallback>) {
        syncLock.lock()
        logger.debug("doSyncAsyncLocked got lock")
        try {
            val keysToSync = mutableSetOf<String>()
            keysToSync.addAll(keys)
            keysToSync.add(versionKey)
            syncOptimistic(keysToSync, callbacks)
        } catch (t: Exception) {
            t.printStackTrace()
        } finally {
            syncLock.unlock()
            logger.debug("doSyncAsyncLocked unlock")
        }
    }

    private fun syncOptimistic(keys: Set<String>, callbacks: Collection<SyncResultCallback>) {
        val localVer = readVersion(localData)
        logger.debug("localData ver=$localVer")
        logger.debug("doSyncAsyncOptimistic localVerAfterIncrement=" +
                "$localVer callbacks.isze=${callbacks.size}")
        // The id from GamePrefs is cached on the first successful read, so later syncs skip the
        // lookup.
        val playerId = this.playerId ?: GamePrefs.getString(AccountKeys.playerIdKey()).also {
            this.playerId = it
        }
        // This return comes before the try, so the finally block does not run: no Ranking event is
        // posted and no callback is called.
        if (playerId == null) {
            logger.debug("cant run synchronization - id is null")
            return
        }
        val playerToken = GamePrefs.getStringOrDefault(AccountKeys.playerTokenKey(), null)
        try {
            logger.debug("== sync start ==")
            logger.debug("syncAllKeys=$syncAllKeys")
            var keysText = ""
            keys.forEach { keysText += "$it " }
            logger.debug("keysToSync=$keysText")
            // If the stored version was missing or unparsable, readVersion gave 1, and that is
            // what memory now holds.
            localData[versionKey] = localVer.toString()
            val allKeysAreLoaded = allKeysPresent(keys)
            // When nothing is unsynced and every key is already in memory, the server is not
            // contacted and callbacks get the in-memory map directly.
            if (hasUnsyncedData || !allKeysAreLoaded) {
                val sourceKeys = if (syncAllKeys) playerService.getAllProperties(playerId)
                else playerService.getProperties(playerId, keys.joinToString(","))
                val serverData = LinkedHashMap<String, String>().apply {
                    // blockingFirst waits for the first emission; the quote characters are
                    // stripped from every server value.
                    sourceKeys.blockingFirst().forEach {
                        set(it.key, it.value.replace("\"", ""))
                    }
                }
                val newValues = mergeValues(serverData, keys, callbacks, localData)
                // Compared after mergeValues has filled missing keys into localData; a key the
                // server lacks then holds an empty string locally but null in serverData, so it
                // still counts as different.
                var newData = false
                for (entry in newValues) {
                    val localValue = localData[entry.key]
                    val serverValue = serverData[entry.key]
                    if (localValue != serverValue) {
                        logger.debug { "different values ${entry.key} $serverValue $localValue" }
                        newData = true
                    }
                }

                if (newData && newValues.isNotEmpty()) {
                    putAllValues(newValues)
                    val serverVer = readVersion(serverData)
                    logger.info("serverData ver=$serverVer")
                    // Example: local version 5 and server version 7 give 1 + 7 = 8, so the pushed
                    // version is above both.
                    val ver = 1L + maxOf(localVer, serverVer)
                    val result: Boolean
                    result = try {
                        playerService.setProperties(playerId, newValues, ver, playerToken).blockingFirst()
                    } catch (e: Exception) {
                        logger.error(e.message, e)
                        false
                    }
                    logger.debug("2 response = $result")
                    // The flag is cleared only after a push that succeeded. The version is set after
                    // any push, so the values left unsynced win over the server's at the next sync.
                    setHasUnsyncedData(!result)
                    localData[versionKey] = ver.toString()
                    prefs.putString(versionKey, ver.toString())
                    prefs.save()
                }
            }
            // The live in-memory map is passed, not a copy.
            callbacks.forEach { callback: SyncResultCallback -> callback.onMapLoaded(localData) }
            logger.debug("cleating callbacks")
            syncAllKeys = false
            logger.debug("2 end")
        } catch (nfe: NumberFormatException) {
            callbacks.forEach { }
            logger.error("NumberFormatException? ${nfe.message}", nfe)
        } catch (e: Exception) {
            callbacks.forEach { }
            logger.error("Exception? ${e.message}", e)
        } finally {
            // Runs after success and after failure, provided a player id was found.
            EventBus.post(Ranking())
            logger.info("==sync end==")
            syncInProgress = false
        }
    }

    /**
     * True for an empty set, though syncKeys always includes the version key.
     */
    private fun allKeysPresent(keysToSync: Set<String>): Boolean {
        val missingKey = keysToSync.find { !localData.containsKey(it) }
        return missingKey == null
    }


    private fun mergeValues(
            serverData: Map<String, String>,
            keys: Set<String>,
            callbacks: Collection<SyncResultCallback>,
            localValues: MutableMap<String, String>): Map<String, String> {

        // Example: local "a"="3" with server "3" is kept; missing locally with server "5" takes
        // "5" into both maps; local "x" with no server value becomes a conflict against an empty
        // string.
        val conflicts = ArrayList<PriceRecord>()
        val newValues = LinkedHashMap<String, String>()
        val localVer = readVersion(localValues)
        val remoteVer = readVersion(serverData)
        keys.forEach { key ->
            val localValue = localValues[key]
            val remoteValue = serverData[key].orEmpty().replace("\"", "")
            when {
                localValue == null -> {
                    newValues[key] = remoteValue.nullToEmpty()
                    localValues[key] = remoteValue.nullToEmpty()
                }
                // Both sides have a value but they differ, so it becomes a conflict whose resolved
                // value later replaces the entry.
                localValue != remoteValue -> {
                    logger.debug("creating conflict for $key")
                    val conflict = PriceRecord()
                    conflict.localValue = localValue
                    conflict.serverValue = remoteValue
                    conflict.localVersion = localVer
                    conflict.serverVersion = remoteVer
                    conflict.key = key
                    conflicts.add(conflict)
                }
                else -> {
                    newValues[key] = localValue.nullToEmpty()
                }
            }
        }

        logger.debug("syncResultCallbacks.length=${callbacks.size}")
        // Callbacks see the conflicts before resolution; any record they give a value to is
        // skipped by resolveConflicts.
        callbacks.forEach { callback -> callback.onItemsLoaded(conflicts) }
        resolveConflicts(conflicts)
        applyResolved(newValues, conflicts)
        return newValues
    }

    private fun applyResolved(newValues: MutableMap<String, String>, conflicts: List<PriceRecord>) {
        // Every conflict replaces its entry, and a record left without a value becomes an empty
        // string.
        conflicts.forEach { record -> newValues[record.key!!] = record.value.nullToEmpty() }
    }

    /**
     * fill [PriceRecord.value] for record that was resolved , for unresolved values leave null
     */
    private fun resolveConflicts(conflicts: List<PriceRecord>) {
        // When useNewest returns false, the server value is taken.
        conflicts
                .filter { it.value == null }
                .forEach { record ->
                    if (conflictResolvers[record.key!!] != null) {
                        logger.debug("${record.key} has default conflictResolver")
                        logger.info("${record.key} conflict after default resovler\n${record.localValue}\n${record.serverValue}\n${record.value}")
                    } else if (!record.useNewest()) {
                        record.useServerValue()
                    }
                }
    }

    /**
     * Falls back to 1 for a null map, a missing version key or text that does not parse; "12"
     * gives 12 and "abc" gives 1.
     */
    private fun readVersion(data: Map<String, String>?): Long {
        var version: Long = 1
        if (data != null) {
            var versionText: String? = null
            try {
                versionText = data[versionKey]
                version = if (versionText != null) versionText.toLong() else 1
            } catch (nfe: NumberFormatException) {
                logger.info("cant parse verString $versionText to int")
            }
        }
        return version
    }

    private fun loadLocalData(): ConcurrentHashMap<String, String> {
        val data = prefs.getAll()
        val result = ConcurrentHashMap<String, String>()
        val sb = StringBuilder()
        sb.append("read local data: ")
        for ((key, value) in data) {
            // Each stored value is kept as its toString text, whatever type the store returned.
            result[key] = value.toString()
            sb.append("'").append(key).append("':'").append(value).append("', ")
        }
        logger.debug(sb.toString())
        return result
    }

    @Subscribe
    fun onApplicationShutdown(shutdownEvent: ApplicationShutdownEvent) {
        // Stops receiving bus events once the shutdown event arrives.
        EventBus.unregister(this)
    }

    private fun String?.nullToEmpty() : String = this ?: ""

}
