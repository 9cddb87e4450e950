package com.veldazo.mobile.game.mmquiz

import c.a.c.f_2

internal class InvokingConsumer(private val consumer: (Any?) -> Any): f_2<Any?> {

    /**
     * Forwards every value, null included, and discards the function's result.
     */
    override fun a(value: Any?) {
        consumer.invoke(value)
    }
}
