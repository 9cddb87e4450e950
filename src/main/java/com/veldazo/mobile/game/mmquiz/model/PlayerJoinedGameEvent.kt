/*
 * Reports a player with a canRenew flag and a liefsDiff defaulting to zero.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.veldazo.mobile.game.mmquiz.data.Player

data class PlayerJoinedGameEvent(
        val player: Player, val canRenew: Boolean,
        val liefsDiff: Int = 0)
