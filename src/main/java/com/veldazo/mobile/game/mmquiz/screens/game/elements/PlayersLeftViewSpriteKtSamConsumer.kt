package com.veldazo.mobile.game.mmquiz.screens.game.elements

import io.reactivex.functions.Consumer

/**
 * Forwards each value passed to accept, unchanged, to the wrapped function.
 */
private class PlayersLeftViewSpriteKtSamConsumer<T : Any?>(private val function: Function1<T, Unit>) : Consumer<T> {
    override fun accept(value: T) {
        function.invoke(value)
    }
}
