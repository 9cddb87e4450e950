/*
 * Blocks its thread for two seconds, then queues each of the screen's notifications on the event
 * bus with a 2000 ms thread delay. It then schedules the switch to the matching result screen.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreenLastRoundWinner
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreenNew
import kotlin.jvm.internal.Ref

class ResultNavigationRunnable(private val isLastRound: Boolean,
                               private val gameScreen: GameScreen,
                               private val label: String,
                               private val ref: Ref.ObjectRef<Any?>): Runnable {
    override fun run() {
        try {
            // This blocks whichever thread runs it; an interrupt cuts the pause short and is
            // otherwise ignored.
            Thread.sleep(2000L)
        } catch (e: InterruptedException) {
        }
        gameScreen.notifications.forEach { notification ->
            EventBus.postWithThreadDelay(notification, 2000)
        }

        gameScreen.postAction {
            // The last round goes to ResultScreenLastRoundWinner, and any other round goes to
            // ResultScreenNew with the same data plus a true flag.
            gameScreen.setScreen(
                    if (isLastRound)
                        ResultScreenLastRoundWinner(gameScreen.game, gameScreen.room, gameScreen.roundRecords, gameScreen.achievementEvents)
                    else
                        ResultScreenNew(gameScreen.game, gameScreen.room, gameScreen.roundRecords, gameScreen.achievementEvents, true)
            )
        }
    }

}
