/*
 * Holds an optional, replaceable PlayerStatistic that stays null unless one is given.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.garbevik.multiplayer.to.players.PlayerStatistic

data class PlayerStatisticUpdatedEvent(var playerStatistic: PlayerStatistic? = null)
