/*
 * Error handler in Kotlin function form that prints the stack trace.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

internal object StackTracePrinter : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
