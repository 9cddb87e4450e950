/*
 * Wraps a Kotlin function as an RxJava Consumer: accept passes each value to it and drops its
 * result.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements

import io.reactivex.functions.Consumer

internal class AvatarViewConsumer(private val function: (Any) -> Any?): Consumer<Any> {
    override fun accept(value: Any) {
        function(value)
    }
}
