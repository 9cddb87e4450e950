/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, ignoring whatever the function
 * returns.
 */
package com.veldazo.mobile.game.mmquiz.android

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val functionDelegate: Function1<Any, Any?>) : Consumer<Any> {
    override fun accept(t: Any) {
        functionDelegate(t)
    }
}
