package com.veldazo.mobile.game.mmquiz.billing

/** Whether the player bought the premium (no ads, endless lives) offer; false until a purchase says so. */
object PremiumStatus {
    @JvmStatic var isPremiumUser = false
}
