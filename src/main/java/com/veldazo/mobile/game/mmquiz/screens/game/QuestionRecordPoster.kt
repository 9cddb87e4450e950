package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord

object QuestionRecordPoster : f_2<Any?> {

    override fun a(item: Any?) {
        val questionRecord = item as QuestionRecord
        // Reposts with the default delay. Items that are not a QuestionRecord throw
        // ClassCastException.
        EventBus.postDelayed(questionRecord)
    }
}
