/*
 * Rx function that reads a result's questionId, usable as a key selector, for example in distinct.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Function
import com.garbevik.multiplayer.to.result.QuestionResultNewTO

object ResultQuestionIdSelector : Function<QuestionResultNewTO, Long> {
    override fun apply(result: QuestionResultNewTO): Long {
        return result.questionId
    }
}
