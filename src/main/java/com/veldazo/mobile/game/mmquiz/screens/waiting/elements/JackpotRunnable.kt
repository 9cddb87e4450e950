package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

/**
 * Lets a lambda be posted as a Runnable. Each run calls function once, on the thread that runs it.
 */
internal class JackpotRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function()
    }
}
