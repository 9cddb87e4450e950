/*
 * RxJava consumer that takes any value and discards it.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal object ShowIgnoreConsumer : Consumer<Any?> {
    override fun accept(value: Any?) {
        // DO NOTHING
    }
}
