/*
 * Records a question id, the expected question id and a wrong-answer count.
 */
package com.veldazo.mobile.game.mmquiz.model

data class QuestionEndedEvent(val questionId: Long, val expectedQuestionId: Long, val wrongAnswers: Int)
