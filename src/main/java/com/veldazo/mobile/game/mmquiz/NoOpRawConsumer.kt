package com.veldazo.mobile.game.mmquiz

import c.a.c.f_2

internal object NoOpRawConsumer : f_2<Any?> {

    /**
     * Ignores every value, null included.
     */
    override fun a(value: Any?) {
    }
}
