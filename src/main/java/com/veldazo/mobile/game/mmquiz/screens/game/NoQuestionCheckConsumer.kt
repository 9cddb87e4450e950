/*
 * Acts as a watchdog once its stream emits. Through postAction it checks whether any question has
 * started, and if none has, it shows a toast, posts a quit statistic and returns to the main
 * screen.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen

class NoQuestionCheckConsumer(val gameScreen: GameScreen) : Consumer<Any?> {

    /**
     * The emitted item is ignored; only the moment of emission matters.
     */
    override fun accept(item: Any?) = gameScreen.postAction {
        if (gameScreen.currentQuestion == null) {
            AbstractScreen.createToast("no question after delay").apply { important = true }.show()
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "first_not_started"))
            gameScreen.log.warn("goToMainScreen delay")
            gameScreen.returnToMainScreen()
        }
    }
}
