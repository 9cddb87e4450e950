/*
 * Error handler for Rx subscriptions that prints each error's stack trace.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer

internal object ErrorStackTracePrinter : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = throwable.printStackTrace()
}
