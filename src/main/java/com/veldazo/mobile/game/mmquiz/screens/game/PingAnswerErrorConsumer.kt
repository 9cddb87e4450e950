package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.StatEvent

object PingAnswerErrorConsumer : f_2<Any?> {

    /**
     * A failure only posts an answer/error stat; the screen stays open.
     */
    override fun a(error: Any?) = EventBus.postAsync(StatEvent("answer", "error", ""))
}
