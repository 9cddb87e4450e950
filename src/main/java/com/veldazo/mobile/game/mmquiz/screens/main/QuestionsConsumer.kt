/*
 * Stores a received question list in QuestionCache; a null or non-List value fails the cast and
 * throws.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.analytics.QuestionCache

internal object QuestionsConsumer : Consumer<Any?> {

    public override fun accept(factoryQuestions: Any?) {
        QuestionCache.store(factoryQuestions as List<*>)
    }
}
