/*
 * Prints the stack trace of the Throwable passed in.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

internal object PrintStackTraceHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
