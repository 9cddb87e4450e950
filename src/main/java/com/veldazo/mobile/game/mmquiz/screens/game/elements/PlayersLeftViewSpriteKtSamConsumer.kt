package com.veldazo.mobile.game.mmquiz.screens.game.elements

import c.a.c.f_2

/**
 * Forwards each value passed to a, unchanged, to the wrapped function.
 */
private class PlayersLeftViewSpriteKtSamConsumer<T : Any?>(private val function: Function1<T, Unit>) : f_2<T> {
    override fun a(t: T) {
        function.invoke(t)
    }
}
