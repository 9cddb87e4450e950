/*
 * Sleeps the calling thread for delay milliseconds, then posts action to the render thread.
 */
package com.veldazo.mobile.game.mmquiz.screens

class DelayedRunnable(screen: AbstractScreen, private val delay: Long, private val action: () -> Unit) : Runnable {

    override fun run() {
        Thread.sleep(delay)
        AbstractScreen.postRunnable(action)
    }
}
