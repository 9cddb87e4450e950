/*
 * Stores each incoming round result in the engine's resultsMap, where the engine's poll finds it,
 * and updates lastResultTime and lastQuestionId.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.garbevik.multiplayer.to.result.QuestionResultNewTO

class ResultStore(private val engine: GameEngine) : Consumer<QuestionResultNewTO> {
    override fun accept(result: QuestionResultNewTO) {

        // Negates sentTimestamp on the very object that is stored.
        result.sentTimestamp *= -1

        engine.resultsMap.put(result.questionId, result)
        engine.logger.debug { "puttin result observable for question ${result.questionId} after ${System.currentTimeMillis() - engine.lastQuestionTime}millis" }

        engine.lastResultTime = System.currentTimeMillis()

        engine.lastQuestionId = result.questionId
    }
}
