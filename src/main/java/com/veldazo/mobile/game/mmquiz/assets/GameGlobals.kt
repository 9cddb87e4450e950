package com.veldazo.mobile.game.mmquiz.assets

import com.garbevik.multiplayer.to.DeviceDetails

/** Values one game hands on between screens. */
object GameGlobals {
    /** When the last game started (local clock, ms). */
    @JvmStatic var gameStartTime = 0L

    /** Device details sent with a room join; none are sent unless set. */
    @JvmStatic var joinOption: DeviceDetails? = null
}
