/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each received value straight through,
 * null included.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    public override fun accept(value: Any?) {
        function(value)
    }
}
