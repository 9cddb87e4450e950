package com.veldazo.mobile.game.mmquiz.screens.waiting

import io.reactivex.functions.Consumer

/**
 * Adapts a lambda to Consumer: every value passed to accept goes straight to performConnect, null included.
 */
internal class WaitingScreenConsumer(private val performConnect: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(`object`: Any?) {
        performConnect(`object`)
    }
}
