/*
 * Pairs a player transfer object with a time value and a highlight flag.
 */
package com.veldazo.mobile.game.mmquiz.screens.result

import com.garbevik.multiplayer.to.players.BasePlayerTO

class BasePlayerWithTime(val basePlayerTO: BasePlayerTO, val time: Long, val highlighted: Boolean)
