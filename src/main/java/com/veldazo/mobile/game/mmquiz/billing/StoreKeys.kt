package com.veldazo.mobile.game.mmquiz.billing

/**
 * Holds the public key of the app at Google Play.
 */
object StoreKeys {

    @JvmStatic
    var publicKey = ""
        private set

    /**
     * publicKey can only be set inside this object, so this is its final value.
     */
    init {
        publicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY"
    }
}
