/*
 * Adapts a Kotlin no-argument function to a Runnable, ignoring whatever the function returns.
 */
package com.veldazo.mobile.game.mmquiz.android

internal class FunctionRunnable(private val functionDelegate: Function0<Any?>) : Runnable {
    override fun run() {
        functionDelegate()
    }
}
