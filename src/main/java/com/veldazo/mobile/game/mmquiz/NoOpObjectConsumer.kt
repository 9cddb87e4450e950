package com.veldazo.mobile.game.mmquiz

import c.a.c.f_2

internal object NoOpObjectConsumer : f_2<Any> {

    /**
     * Ignores every value; it accepts only non-null values.
     */
    override fun a(value: Any) {

    }
}
