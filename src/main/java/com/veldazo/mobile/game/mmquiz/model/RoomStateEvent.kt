/*
 * Wraps a room state change with a timestamp that only the class reads.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.garbevik.multiplayer.to.RoomStateChangedTO

class RoomStateEvent(val state: RoomStateChangedTO, private val timestamp: Long)
