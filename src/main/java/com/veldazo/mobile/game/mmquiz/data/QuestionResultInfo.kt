/*
 * Bundles a question, its result and an optional answer record into one value, with data-class
 * equality and copy over all three.
 */
package com.veldazo.mobile.game.mmquiz.data

import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.result.QuestionResultNewTO

data class QuestionResultInfo(
    val questionTo: QuestionTO,
    val resultTO: QuestionResultNewTO,
    val questionAnswerEvent: AnswerRecord?
)  {
    // The names the result screen's parts read.
    val question get() = questionTo
    val result get() = resultTO
    val answerEvent get() = questionAnswerEvent
}
