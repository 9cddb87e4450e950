package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

/**
 * RxJava consumer that takes any value and does nothing with it.
 */
internal object NoOpConsumer : Consumer<Any?> {
    public override fun accept(value: Any?) {}
}
