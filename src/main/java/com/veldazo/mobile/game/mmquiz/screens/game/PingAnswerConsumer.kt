package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2

class PingAnswerConsumer(private val gameScreen: GameScreen) : f_2<Any?> {

    override fun a(item: Any?) {
        // Reopens answering, which StartQuestionConsumer closed at question start.
        gameScreen.answerWindowOpen = true
    }
}
