/*
 * Casts the received value to Throwable and prints its stack trace.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal object PingErrorConsumer : Consumer<Any?> {
    override fun accept(error: Any?) {
        (error as Throwable).printStackTrace()
    }
}
