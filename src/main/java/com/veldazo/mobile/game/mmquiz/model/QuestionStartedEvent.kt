/*
 * Holds a question id, expected id and wrong-answer count with data-class equality.
 */
package com.veldazo.mobile.game.mmquiz.model

data class QuestionStartedEvent(val questionId: Long, val expectedQuestionId: Long, val wrongAnswers: Int)
