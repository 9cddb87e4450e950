/*
 * Plain event classes. Most carry no data, so receivers tell them apart by type alone.
 */
package com.veldazo.mobile.game.mmquiz.events

/** The answer buttons finished their result animation. */
class AnswersAnimatedEvent

/** The main screen switched to its compact layout. */
class CompactLayoutEvent

/** The connection to the game server was lost. */
class ConnectionLostEvent

/** The player clicked the lives indicator. */
class HeartClickedEvent

/** The last round of the game starts. */
class LastRoundEvent

/** The main screen was hidden. */
class MainScreenHiddenEvent

/** A question's picture could not be downloaded. */
class PictureNotDownloadedEvent

/** Asks the platform to open the address in a browser. */
class OpenUrlEvent(val url: String)

/** A change of the MQTT client's connection. */
class MqttEvent(val type: Type) {
    /**
     * The three changes a connection can report.
     */
    enum class Type { CONNECTED, DISCONNECTED, CONNECTION_FAILED }

    /**
     * These factories return a Type, not an MqttEvent, so the value must be wrapped before it can
     * be posted.
     */
    companion object {
        @JvmStatic fun connected() = Type.CONNECTED
        @JvmStatic fun disconnected() = Type.DISCONNECTED
        @JvmStatic fun connectionFailed() = Type.CONNECTION_FAILED
    }
}
