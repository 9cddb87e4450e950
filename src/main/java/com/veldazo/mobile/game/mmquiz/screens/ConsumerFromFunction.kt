package com.veldazo.mobile.game.mmquiz.screens

import io.reactivex.functions.Consumer

/**
 * Adapts a one-argument lambda to Consumer; each value passed to accept is handed straight to function.
 */
internal class ConsumerFromFunction<A>(private val function: (A) -> Unit): Consumer<A> {
    override fun accept(value: A) {
        function(value)
    }
}
