/*
 * Rx consumer that stores the arrival time of any item in the engine's lastResultTime, ignoring
 * the item.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer

class LastResultTimeUpdater(private val engine: GameEngine) : Consumer<Any?> {
    override fun accept(t: Any?) {
        engine.lastResultTime = System.currentTimeMillis()
    }
}
