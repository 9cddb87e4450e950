package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2

/**
 * Accepts any value, null included, and does nothing with it.
 */
internal object NoOpSubscriber : f_2<Any?> {
    override fun a(complete: Any?) {

    }
}
