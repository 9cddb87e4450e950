/*
 * A singleton error handler that ignores the error itself and posts an asynchronous answer/error
 * statistic event instead.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.StatEvent

object PingAnswerErrorConsumer : Consumer<Any?> {

    override fun accept(error: Any?) = EventBus.postAsync(StatEvent("answer", "error", ""))
}
