/*
 * RxJava consumer that accepts any value, including errors, and ignores it.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Any?> {
    public override fun accept(value: Any?) {}
}
