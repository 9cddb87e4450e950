/*
 * A consumer that ignores every value it receives.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import io.reactivex.functions.Consumer

private object PlayersLeftViewSpriteFadeOutPlayersOut2 :
    Consumer<Any?> {
    override fun accept(t: Any?) {
    }
}
