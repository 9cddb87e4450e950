/*
 * On any emitted item, reopens the answer window that StartQuestionConsumer closes at each
 * question start.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Consumer

class PingAnswerConsumer(private val gameScreen: GameScreen) : Consumer<Any?> {

    override fun accept(item: Any?) {
        gameScreen.answerWindowOpen = true
    }
}
