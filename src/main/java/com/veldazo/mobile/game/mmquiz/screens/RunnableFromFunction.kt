/*
 * Adapts a no-argument lambda to Runnable; run simply invokes it.
 */
package com.veldazo.mobile.game.mmquiz.screens

internal class RunnableFromFunction(private val function: () -> Unit): Runnable {
    override fun run() {
        function()
    }
}
