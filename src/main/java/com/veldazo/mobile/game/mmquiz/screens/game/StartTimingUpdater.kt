package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2
import com.garbevik.multiplayer.to.StartQuestionTO
import d.d.b.q

/**
 * Records each question start, counting gaps under 50,001 ms and adding them to totalDelay.
 */
class StartTimingUpdater(private val engine: GameEngine, private val counter: q.c_2) : f_2<StartQuestionTO> {

        override fun a(t: StartQuestionTO) {
            val now = System.currentTimeMillis()
            // The first start follows lastQuestionTime 0, a huge gap, so it is never counted.
            if ((now - engine.lastQuestionTime) < 50001L) {
                counter.a++
                engine.totalDelay += (now - engine.lastQuestionTime)
            }
            engine.lastQuestionTime = now
            engine.questionEndTime = t.questionEndTime
        }
    }
