package com.veldazo.mobile.game.mmquiz.screens.game.elements

import c.a.c.f_2

private class PlayersLeftViewSpriteFadeOutPlayersOut1<T>(private val sprite: PlayersLeftViewSprite) :
    f_2<T> {
    /**
     * Whatever the value, marks the sprite faded out and sets its scale to 0.
     */
    override fun a(t: T) {
        sprite.fadedOut = true
        sprite.scale = 0f
    }
}
