/*
 * Carries a question result and a millisecond delay defaulting to 2000.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.garbevik.multiplayer.to.result.QuestionResultNewTO

class QuestionResultEvent(val result: QuestionResultNewTO, val delayMillis: Long = 2000L) {
    val resultTO get() = result
}
