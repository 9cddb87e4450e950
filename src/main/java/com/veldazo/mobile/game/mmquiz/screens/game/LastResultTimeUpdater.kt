package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2

/**
 * Stamps lastResultTime with the local clock for any value and ignores its content.
 */
class LastResultTimeUpdater(private val engine: GameEngine) : f_2<Any?> {
    override fun a(t: Any?) {
        engine.lastResultTime = System.currentTimeMillis()
    }
}
