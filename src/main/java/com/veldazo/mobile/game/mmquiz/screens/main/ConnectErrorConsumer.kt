/*
 * Casts a non-null error to Throwable and prints its stack trace; a null value is skipped without
 * a cast.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal object ConnectErrorConsumer : Consumer<Any?> {
    override fun accept(error: Any?) {
        if (error != null) {
            (error as Throwable).printStackTrace()
        }
    }
}
