/*
 * Counts app starts in the sessions store and announces each start to the server for the player's
 * id. start runs once per process. It raises the stored count before the id is known, so the count
 * grows even when the id never arrives or the server call fails.
 */
package com.veldazo.mobile.game.mmquiz.services

import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore

/**
 * The app sessions (SessionCounter is this object): one per start of the app, counted in the
 * preferences and announced to the server once the player has an id.
 */
object SessionService {
    private const val COUNT = "session_count"
    private val prefs by lazy { KeyValueStore("sessions") }
    /**
     * A process-wide guard that is read and set only inside the synchronized start.
     */
    private var started = false

    /** The sessions so far, this one included. */
    @JvmStatic fun sessionCount() = prefs.getInt(COUNT, 0)

    /** Starts this run's session; later calls in the same run do nothing. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (started) return
        started = true
        prefs.put(COUNT, sessionCount() + 1)
        prefs.save()
        // The id arrives through a callback. The server hears of the session only after that, and
        // a failed call is only printed.
        FacebookSession.getPlayerId({ playerId ->
            GenericServiceFactory.getInstance(PlayerService::class.java).startSession(playerId)
                    .subscribe({ }, Throwable::printStackTrace)
        }, Throwable::printStackTrace)
    }
}
