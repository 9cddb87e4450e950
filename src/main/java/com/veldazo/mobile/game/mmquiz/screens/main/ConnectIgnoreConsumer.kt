/*
 * RxJava consumer that discards every value it receives without acting.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal object ConnectIgnoreConsumer : Consumer<Any?> {
    override fun accept(value: Any?) {}
}
