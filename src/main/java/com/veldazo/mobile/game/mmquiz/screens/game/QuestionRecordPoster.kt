/*
 * A singleton consumer that casts each item to QuestionRecord and hands it to
 * EventBus.postDelayed; any other item type throws ClassCastException.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord

object QuestionRecordPoster : Consumer<Any?> {

    override fun accept(item: Any?) {
        val questionRecord = item as QuestionRecord
        EventBus.postDelayed(questionRecord)
    }
}
