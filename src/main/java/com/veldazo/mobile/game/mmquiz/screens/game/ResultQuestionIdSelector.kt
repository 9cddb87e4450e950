package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.g_2
import com.garbevik.multiplayer.to.result.QuestionResultNewTO

/**
 * Keys results by question id, the same key resultsMap uses.
 */
object ResultQuestionIdSelector : g_2<QuestionResultNewTO, Long> {
    override fun a(t: QuestionResultNewTO): Long {
        return t.questionId
    }
}
