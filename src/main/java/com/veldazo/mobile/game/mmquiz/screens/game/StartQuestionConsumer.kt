/*
 * Handles a question-start message. It records timing, takes the next local question by
 * questionIndex, announces it and checks that its id matches the message's questionId. A mismatch,
 * a reached wrong-answer limit or no remaining players ends the flow early. Otherwise it posts a
 * QuestionRecord and advances questionIndex. Here answerWindowOpen is closed, and
 * PingAnswerConsumer later reopens it.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionStartedEvent
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes
import com.garbevik.multiplayer.to.StartQuestionTO

class StartQuestionConsumer(private val gameScreen: GameScreen) : Consumer<Any?> {

    override fun accept(item: Any?) {
        val questionStartEvent = item as StartQuestionTO?
        gameScreen.roundStartMillis = System.currentTimeMillis()

        // questionIndex must be within questions. It is incremented only after a successful start,
        // so every early return leaves it unchanged.
        gameScreen.currentQuestion = gameScreen.questions[gameScreen.questionIndex]
        val questionId = questionStartEvent?.questionId ?: -1L
        // This event is posted before validation, so it fires even for a question that is then
        // rejected; -1 is used when an id is missing.
        EventBus.post(QuestionStartedEvent(questionId, gameScreen.currentQuestion?.id ?: -1, gameScreen.wrongAnswers))
        gameScreen.answerWindowOpen = false

        // Both values are dereferenced with !!, so a null message reaching this point throws
        // NullPointerException.
        val isExpectedQuestion = gameScreen.currentQuestion!!.id == questionStartEvent!!.questionId

        // This is the number of milliseconds until the message's end time. For example, an end
        // time 6500 ms away gives 6500, which triggers the slow-connection warning below.
        val duration = questionStartEvent.questionEndTime - System.currentTimeMillis()

        // Less than 8 seconds left to answer
        if (duration < 8000L) {
            gameScreen.log.warn("not enough time for answer!")
            // The flag limits the notification to one post until isSlowConnectionWarned is
            // cleared, while the log warning repeats on every short question.
            if (gameScreen.isSlowConnectionWarned.not()) {
                gameScreen.isSlowConnectionWarned = true
                EventBus.post(NotificationEvent(ErrorCodes.ErrorCode.SLOW_INTERNET_CONNECTION))
            }
        }

        if (!isExpectedQuestion) {
            gameScreen.log.debug(">>>>> wrrrr ${gameScreen.currentQuestion!!.id} ${questionStartEvent.questionId}")
            AbstractScreen.createToast("tryStart !isNextQuestion").apply { important = true }.show()
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "not_next_question"))
            gameScreen.returnToMainScreen()
            return
        }

        gameScreen.answerStartMillis = System.currentTimeMillis()

        // Index 9 is the last question of the round
        if (gameScreen.questionIndex == 9) {
            gameScreen.lastRoundAnimation.start()
        }

        // Reaching roundLimit wrong answers shows the results instead of playing this question,
        // even after it passed the id check.
        if (gameScreen.wrongAnswers >= GameScreen.roundLimit) {
            gameScreen.showResultsFromScreen()
            return
        } else if (!gameScreen.isPlayersRemaining &&
                !gameScreen.isFinished
        ) {
            // This branch runs only when no players remain and the game is not finished; unlike
            // the mismatch branch, it returns to the main screen through postAction.
            gameScreen.log.warn("goToMainScreen not playing from server")
            AbstractScreen.createToast("not playing on server").apply { important = true }.show()
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "not_playing_on_server"))
            gameScreen.postAction { gameScreen.returnToMainScreen() }
            return
        }

        val nextQuestion = gameScreen.currentQuestion
        val questionStartTime = System.currentTimeMillis()
        // With questionIndex 9 the record is delayed by 300 ms, otherwise by 0; it carries the
        // remaining time measured before the checks.
        EventBus.postDelayed(QuestionRecord(nextQuestion, duration, questionStartTime), if (gameScreen.questionIndex == 9) 300 else 0)
        gameScreen.questionIndex++
        gameScreen.questionEndTime = gameScreen.answerStartMillis + duration
        gameScreen.lastQuestionStartMillis = System.currentTimeMillis()
    }
}
