/*
 * Shows a popup reading "Connecting to Facebook..." and starts the Facebook login from its
 * constructor through the game's messaging service. When the login succeeds, the returned user
 * pair is stored in FacebookSession and sent with the stored player id and token to
 * PlayerService.addFacebookId. A non-null response value is saved as the Facebook token and posts
 * a ScreenChangeEvent. A null value or a failed request posts a failure sprite, clears the session
 * and logs out. Both server outcomes end in fireCallbacks, while a cancelled login only shows a
 * toast.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ScreenChangeEvent
import com.veldazo.mobile.game.mmquiz.model.SpriteSpec
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.facebook.model.StringPair
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import retrofit2.adapter.rxjava2.HttpException

class AddFacebookPopup : PopupContent() {
    private val logger = Logger2(AddFacebookPopup::class.java, Logger2.LogLevel.WARN)

    init {

        val label = UiFactory.createWrappedLabel(
                "Connecting to Facebook...", Dimen.ADD_FACEBOOK_POPUP_TEXT_HEIGHT.hp, Color.WHITE)


        // The device's player id and token, null when nothing is stored, are passed to
        // addFacebookId exactly as read.
        val playerId = GamePrefs.getString(AccountKeys.playerId(), null)
        val playerToken = GamePrefs.getString(AccountKeys.playerToken(), null)
        val service = GenericServiceFactory.getInstance(PlayerService::class.java)
        // The login starts while the popup is still being built, before its label is added to the
        // table; the string argument is passed through unchanged.
        Game.messagingService().connectFacebook(object : MessagingService.MessageListener {
            override fun onSuccess(facebookUser: StringPair) {
                // The session user is set before the server confirms the link, which is why each
                // failure path below has to clear it again.
                FacebookSession.setUser(facebookUser)
                // The pair's first and second values go in as the second and fourth arguments,
                // between the player id and the player token.
                service.addFacebookId(playerId, facebookUser.first, playerToken, facebookUser.second).subscribe(
                        { stringResponse ->
                            if (stringResponse.value == null) {
                                // A response whose value is null is handled like a failure, so the
                                // session and login state end up the same as in the error branch.
                                logger.error("Failed to FB account to user", RuntimeException("StringResponse.value==null"))
                                EventBus.post(SpriteSpec("Facebook connect failed [StringResponse.value==null]", SpriteSpec.DEFAULT_DISPLAY_SECONDS))
                                FacebookSession.clear()
                                Game.messagingService().logOut()
                            } else {
                                // The returned value is stored under the account's Facebook token
                                // key, and the screen-change event lets the current screen react
                                // to the new account state.
                                GamePrefs.setString(AccountKeys.facebookToken(), stringResponse.value)
                                EventBus.post(ScreenChangeEvent())
                            }
                            // The callbacks fire after either branch, so a listener on this popup
                            // runs whether or not the link was stored.
                            fireCallbacks()
                        },
                        { throwable ->
                            logger.error("Failed to FB account to user", throwable)
                            // Only HTTP errors show a message to the player; any other throwable
                            // is logged and cleaned up without a sprite.
                            if (throwable is HttpException) {
                                val response = throwable.response()
                                // The status code, or an empty string when the response is null,
                                // goes in the brackets, so a 500 reads "Facebook connect failed
                                // [500]".
                                EventBus.post(SpriteSpec("Facebook connect failed [${response?.code() ?: ""}]", SpriteSpec.DEFAULT_DISPLAY_SECONDS))
                            }
                            FacebookSession.clear()
                            Game.messagingService().logOut()
                            fireCallbacks()
                        }
                )
            }

            override fun onCancel() {
                // A cancelled login leaves the session untouched and does not call fireCallbacks.
                AbstractScreen.createToast(Translations.instance().getString("login_canceled")).bottom().scheduleForRemove()
            }

            override fun onError(e: Exception) {
            }
        }, "FacebookConnect Settings")

        add(label)
              .padTop(Dimen.ADD_FACEBOOK_POPUP_PAD_VERTICAL.hp)
              .padBottom(Dimen.ADD_FACEBOOK_POPUP_PAD_VERTICAL.hp)
              .padLeft(Dimen.ADD_FACEBOOK_POPUP_PAD_HORIZONTAL.hp)
              .padRight(Dimen.ADD_FACEBOOK_POPUP_PAD_HORIZONTAL.hp)
              .row()
    }

}
