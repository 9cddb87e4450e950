/*
 * Requests questions for the current player from the question service and stores the list through
 * QuestionsConsumer. If no result arrives within two seconds, the timeout error goes to
 * IgnoreErrorConsumer like any other failure, and nothing is stored.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.question.QuestionService
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import java.util.concurrent.TimeUnit

internal class QuestionLoader : () -> Unit {
    override fun invoke() {

        GenericServiceFactory.getInstance(QuestionService::class.java
        ).getQuestions(FacebookSession.currentPlayerId())
                .timeout(2, TimeUnit.SECONDS)
                 .subscribe(QuestionsConsumer, IgnoreErrorConsumer)

    }

}
