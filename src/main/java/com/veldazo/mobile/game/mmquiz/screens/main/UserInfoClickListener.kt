/*
 * On a click on the user info, asks FacebookSession for the player id and opens the profile screen
 * once it arrives; the id itself is not used. If getting the id fails, a missing connection is
 * handled apart from other errors. With game services disconnected, it posts a no-internet
 * notification. Otherwise it shows a translated toast and sends an error report.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes

internal class UserInfoClickListener(private val screen: MainScreen) : ClickListener() {
    override fun clicked(event: InputEvent?, x: Float, y: Float) {
        FacebookSession.getPlayerId({ playerId ->
            Game.changeScreen(ProfileScreen())
        }, { throwable ->
            if (!screen.gameServices().isConnected()) {
                EventBus.post(NotificationEvent(ErrorCodes.ErrorCode.NO_INTERNET_CONNECTION))
            } else {
                AbstractScreen.createToast(Translations.getInstance().getString("problem_with_getting_id")).show()
                // String concatenation turns a null message into the text "null", giving
                // CANNOT_GET_PLAYER_ID_null.
                LoggerProxy.INSTANCE.report("CANNOT_GET_PLAYER_ID_" + throwable.message)
                // Only Exception subclasses are also reported as objects; other Throwables, such
                // as Errors, get just the message-based report.
                if(throwable is Exception){
                    LoggerProxy.INSTANCE.report(throwable)
                }
            }
        })
    }
}
