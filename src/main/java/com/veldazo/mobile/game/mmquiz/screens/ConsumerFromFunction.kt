package com.veldazo.mobile.game.mmquiz.screens

import c.a.c.f_2

/**
 * Adapts a one-argument lambda to f_2; each value passed to a is handed straight to function.
 */
internal class ConsumerFromFunction<A>(private val function: (A) -> Unit): f_2<A> {
    override fun a(value: A) {
        function(value)
    }
}
