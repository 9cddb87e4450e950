package com.veldazo.mobile.game.mmquiz.data

import com.garbevik.multiplayer.to.players.accomplishment.AccomplishmentTO

/**
 * Only name and isSuperPlayer are non-null; equality compares all four fields.
 */
data class PlayerInfo (val pictureUrl: String?, val name: String, val accomplishmentTO: AccomplishmentTO?, val isSuperPlayer: Boolean)
{
    /** The fields under the names the waiting screen's avatar strip reads them by. */
    val accomplishment get() = accomplishmentTO
    val superPlayer get() = isSuperPlayer
}
