package com.veldazo.mobile.game.mmquiz.analytics

import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore

/**
 * The player's coin balance, kept in its own preferences file. Callers post Notification2 when
 * views should show a new balance.
 */
object CoinsStore {
    private const val COINS = "coins"

    private val store by lazy { KeyValueStore(COINS) }

    @JvmStatic
    fun getCoins(): Int = store.getInt(COINS, 0)

    @JvmStatic
    fun addCoins(amount: Int) {
        store.put(COINS, getCoins() + amount)
        store.save()
    }
}
