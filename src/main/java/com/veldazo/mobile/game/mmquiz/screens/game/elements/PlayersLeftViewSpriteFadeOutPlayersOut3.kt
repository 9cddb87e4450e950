/*
 * Handles an error by printing the throwable's stack trace to standard error.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

private object PlayersLeftViewSpriteFadeOutPlayersOut3 : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
