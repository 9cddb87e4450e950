/*
 * Rx consumer that discards whatever it receives, null included.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer

internal object NoOpSubscriber : Consumer<Any?> {
    override fun accept(complete: Any?) {

    }
}
