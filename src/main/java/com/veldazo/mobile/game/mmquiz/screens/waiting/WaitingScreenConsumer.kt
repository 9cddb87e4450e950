package com.veldazo.mobile.game.mmquiz.screens.waiting

import c.a.c.f_2

/**
 * Adapts a lambda to f_2: every value passed to a goes straight to performConnect, null included.
 */
internal class WaitingScreenConsumer(private val performConnect: (Any?) -> Unit) : f_2<Any?> {
    override fun a(`object`: Any?) {
        performConnect(`object`)
    }
}
