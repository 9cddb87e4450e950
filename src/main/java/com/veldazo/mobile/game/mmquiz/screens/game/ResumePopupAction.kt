/*
 * A no-argument callback that, through the screen's postAction, replaces the game screen with a
 * new MainScreen.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen

class ResumePopupAction(private val gameScreen: GameScreen) : () -> Unit {

    override fun invoke() {
        gameScreen.postAction { gameScreen.setScreen(MainScreen()) }
    }
}
