package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2

/**
 * Accepts every value, null included, and does nothing with it.
 */
object NoOpConsumer : f_2<Any?> {
    override fun a(t: Any?) {

    }
}
