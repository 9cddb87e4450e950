/*
 * On each start message, a gap under 50001 ms since the previous one is counted and added to
 * totalDelay. The first message, with lastQuestionTime still 0, is not counted. Then the arrival
 * time and the message's end time are stored on the engine.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.garbevik.multiplayer.to.StartQuestionTO
import kotlin.jvm.internal.Ref

class StartTimingUpdater(private val engine: GameEngine, private val counter: Ref.IntRef) : Consumer<StartQuestionTO> {

        override fun accept(startQuestion: StartQuestionTO) {
            val now = System.currentTimeMillis()
            if ((now - engine.lastQuestionTime) < 50001L) {
                counter.element++
                engine.totalDelay += (now - engine.lastQuestionTime)
            }
            engine.lastQuestionTime = now
            engine.questionEndTime = startQuestion.questionEndTime
        }
    }
