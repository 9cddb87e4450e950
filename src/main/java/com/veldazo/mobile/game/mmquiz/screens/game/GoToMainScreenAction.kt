/*
 * A no-argument callback that uses Gdx.app.postRunnable to switch to a fresh MainScreen on the
 * render thread.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import com.badlogic.gdx.Gdx
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen

class GoToMainScreenAction(private val gameScreen: GameScreen) : () -> Unit {

    override fun invoke() {
        Gdx.app.postRunnable { gameScreen.setScreen(MainScreen()) }
    }
}
