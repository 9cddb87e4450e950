/*
 * Keeps no flag in memory: every read and write of isPremiumUser goes to GamePrefs under
 * premium_user.
 */
package com.veldazo.mobile.game.mmquiz.billing

import com.veldazo.mobile.game.mmquiz.assets.GamePrefs

/**
 * Whether the player bought the premium (no ads, endless lives) offer: false until the store
 * reported the lives.endless entitlement, then kept in the preferences.
 */
object PremiumStatus {
    private const val PREMIUM = "premium_user"

    @JvmStatic var isPremiumUser: Boolean
        get() = GamePrefs.getBoolean(PREMIUM, false)
        set(value) {
            GamePrefs.putBoolean(PREMIUM, value)
        }
}
