/*
 * Rx consumer that accepts any item, null included, and does nothing.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {

    }
}
