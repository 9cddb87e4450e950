/*
 * Keeps the count of lives and the time from which the next one is counted, both as strings in the
 * synced store. refresh and refreshIfDue move the count and the renew time forward together, and
 * count and hasFullLives read them while treating a premium player as always full. onPurchase is
 * reached through the event bus this object registers with on first use; it either sets the
 * premium flag or writes the maximum count.
 */
package com.veldazo.mobile.game.mmquiz.services

import com.veldazo.mobile.game.mmquiz.abtest.ABTestManager
import com.veldazo.mobile.game.mmquiz.abtest.GameSetting
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper

/**
 * The player's lives (LivesCounter is this object): at most the A/B setting LIVES_NO, one life
 * coming back every TIME_BETWEEN_LIVES minutes after the renew time. The count is the "lives" value
 * of the synced player data (sync_prefs), the renew time beside it. Lives are endless once the
 * store reported the lives.endless entitlement (PremiumStatus); lives.recharge fills them up.
 */
object LivesService {
    private const val LIVES = "lives"
    private const val RENEW_TIME = "lives_renew_time"

    /**
     * A getter, not a field: every use builds a new store object.
     */
    private val prefs get() = KeyValueStore("sync_prefs")

    init {
        EventBus.register(this)
    }

    private fun maxLives() = ABTestManager.INSTANCE.getValue<Int>(GameSetting.LIVES_NO) ?: 5

    /**
     * A missing count, or one that is not a number, reads as the maximum, so a new player starts
     * full.
     */
    private fun storedLives() = prefs.getString(LIVES)?.toIntOrNull() ?: maxLives()

    /** The lives the player has now. */
    @JvmStatic
    fun count(): Int = if (PremiumStatus.isPremiumUser) maxLives() else storedLives()

    /**
     * Always true for a premium player, because count then returns the maximum whatever is stored.
     */
    @JvmStatic
    fun hasFullLives() = count() >= maxLives()

    /** The time between two lives, in ms. */
    @JvmStatic
    fun renewInterval() = (ABTestManager.INSTANCE.getValue<Int>(GameSetting.TIME_BETWEEN_LIVES) ?: 5) * 60_000L

    /** The time from which the next life is counted; one interval after it the life is back. */
    @JvmStatic
    fun renewTime() = prefs.getString(RENEW_TIME)?.toLongOrNull() ?: System.currentTimeMillis()

    @JvmStatic
    fun setRenewTime(time: Long) = save(RENEW_TIME, time.toString())

    /** A change saved through the store it was made in: on Android each store keeps its own pending changes. */
    private fun save(key: String, value: String) = with(prefs) {
        putString(key, value)
        save()
    }

    /** Gives back the lives whose intervals have passed since the renew time, up to the maximum. */
    @JvmStatic
    @Synchronized
    fun refresh() {
        val now = System.currentTimeMillis()
        val lives = storedLives()
        val max = maxLives()
        // When the lives are full, the clock restarts now, so time spent full earns no life later.
        if (lives >= max) {
            setRenewTime(now)
            return
        }
        val renewTime = renewTime()
        // Whole intervals elapsed, rounded down: with a 5 min interval and a renew time 12 min
        // ago, renewed is 2.
        val renewed = ((now - renewTime) / renewInterval()).toInt()
        if (renewed > 0) {
            val newLives = minOf(max, lives + renewed)
            save(LIVES, newLives.toString())
            // Below the maximum, the renew time moves on by whole intervals only and keeps the
            // partial one. In the example, 2 lives out of 5 become 4, and the renew time moves 10
            // min forward, leaving 2 min already counted toward the next life. Once full, the
            // clock starts at now.
            setRenewTime(if (newLives >= max) now else renewTime + renewed * renewInterval())
        } else if (prefs.getString(RENEW_TIME) == null) {
            // Nothing is due yet and no renew time is stored, so now is stored to give the wait a
            // start.
            setRenewTime(now)
        }
    }

    /** Gives back the lives due (refresh) once the next one's interval has passed; nothing while they are full. */
    @JvmStatic
    fun refreshIfDue() {
        // The checks come before the synchronized refresh. Because renewTime() is now when nothing
        // is stored, nothing is due until a renew time has been saved, and a premium player never
        // reaches refresh.
        if (!hasFullLives() && System.currentTimeMillis() - renewTime() >= renewInterval()) refresh()
    }

    /** The store's report of a purchase: lives.endless makes lives endless, lives.recharge fills them up. */
    @Subscribe
    fun onPurchase(purchase: PurchaseWrapper) {
        when (purchase.purchase.identifier) {
            // Only the flag changes; the stored count stays, and count reads the maximum while the
            // flag holds.
            StoreCatalog.livesEndless.identifier -> PremiumStatus.isPremiumUser = true
            StoreCatalog.livesRecharge.identifier -> {
                // Fills the lives to the current maximum and leaves the renew time as it is.
                save(LIVES, maxLives().toString())
            }
        }
    }
}
