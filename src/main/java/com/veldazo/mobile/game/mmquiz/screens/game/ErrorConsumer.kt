/*
 * Handles an error from a game-screen stream. It logs the error, and for a NoSuchElementException
 * it also reports and shows a toast. In every case it then queues a return to the main screen.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import java.util.NoSuchElementException

class ErrorConsumer(private val gameScreen: GameScreen) : Consumer<Any?> {

    override fun accept(error: Any?) {
        val throwable = error as Throwable
        gameScreen.log.warn("game screen error ${throwable.message}")
        if (throwable is NoSuchElementException) {
            gameScreen.services.reporter().report("didn't get result")
            AbstractScreen.createToast("didnt get result").useLongDuration().show()
        }
        // This runs for every error, not only in the NoSuchElementException case.
        gameScreen.postAction { gameScreen.returnToMainScreen() }
    }
}
