/*
 * Keeps the balance as text under the key coins in a KeyValueStore file also named coins. Every
 * change is saved and then announced.
 */
package com.veldazo.mobile.game.mmquiz.analytics

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.model.Notification2

/**
 * The player's coin balance, kept in its own preferences file (services.CoinsService is this
 * object). A change posts Notification2, on which the coins views show the new balance.
 */
object CoinsStore {
    private const val COINS = "coins"

    private val store by lazy { KeyValueStore(COINS) }

    @JvmStatic
    fun getCoins(): Int = store.getInt(COINS, 0)

    @JvmStatic
    fun addCoins(amount: Int) {
        // Reads the balance, then writes the sum, so a negative amount lowers it. The flush comes
        // before the event, so views that reload the balance see the new value already saved.
        store.put(COINS, getCoins() + amount)
        store.save()
        EventBus.post(Notification2())
    }
}
