/*
 * For each value it receives, marks the sprite faded out, which stops its drawing, and sets its
 * scale to zero.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import io.reactivex.functions.Consumer

private class PlayersLeftViewSpriteFadeOutPlayersOut1<T>(private val sprite: PlayersLeftViewSprite) :
    Consumer<T> {
    override fun accept(t: T) {
        sprite.fadedOut = true
        sprite.scale = 0f
    }
}
