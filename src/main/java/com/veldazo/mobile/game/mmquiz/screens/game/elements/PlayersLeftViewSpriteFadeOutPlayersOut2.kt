package com.veldazo.mobile.game.mmquiz.screens.game.elements

import c.a.c.f_2

private object PlayersLeftViewSpriteFadeOutPlayersOut2 :
    f_2<Any?> {
    /**
     * Accepts any value and does nothing with it.
     */
    override fun a(t: Any?) {
    }
}
