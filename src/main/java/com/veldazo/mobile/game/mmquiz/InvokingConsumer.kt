/*
 * Adapts a Kotlin function to an RxJava Consumer and discards its result.
 */
package com.veldazo.mobile.game.mmquiz

import io.reactivex.functions.Consumer

internal class InvokingConsumer(private val consumer: (Any?) -> Any): Consumer<Any?> {

    override fun accept(value: Any?) {
        consumer.invoke(value)
    }
}
