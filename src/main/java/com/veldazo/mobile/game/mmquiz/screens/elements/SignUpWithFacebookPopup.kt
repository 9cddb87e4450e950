/*
 * Builds a sign-up popup with a Facebook button and an e-mail row, and runs the Facebook sign-up
 * request against the player service. A click on the Facebook table starts the platform login,
 * whose user callback hands off to connectWithFacebook; that sets the connecting flag, swaps the
 * icon for a spinner, dims the button and sends the sign-up call. Success goes to onSuccess, which
 * stores the user and avatar, starts follow-up calls, points onClosed at the main screen and
 * closes the popup. A failure shows a no-connection popup or goes to onConnectError. resetButton
 * clears the connecting flag and restores the icon, and while the flag is set both click listeners
 * do nothing.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.addDisposable
import com.veldazo.mobile.game.mmquiz.screenOf
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.core.FacebookConnector
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.common.ScreenConfig
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.model.FirebaseEvent
import com.veldazo.mobile.game.mmquiz.events.OpenUrlEvent
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.shop.GenericPopup
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.players.PlayerProperty
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO
import com.garbevik.social.facebook.model.FacebookUser
import retrofit2.HttpException
import java.net.UnknownHostException

/**
 * Sign up dialog that leads players into creating a profile through Facebook Login or e-mail.
 */
class SignUpWithFacebookPopup(private val dismissable: Boolean) : PopupContent() {

    /**
     * Set by connectWithFacebook and cleared by resetButton. While it is true, clicks on both the
     * Facebook row and the e-mail row are ignored, so a second sign-up request or a switch to the
     * e-mail popup cannot start while a request is in flight.
     */
    private var connecting = false

    private val preferences = GamePrefs
    private val playersService = GenericServiceFactory.getInstance(PlayerService::class.java)

    /**
     * Starts as the shared tag and gets a suffix in init when the popup is not dismissable. Every
     * analytics event from this instance, including those sent by the companion helpers, therefore
     * carries the suffix or not depending on whether the popup could be closed.
     */
    private var logTag = LOG_TAG
    private val logger = Logger(SignUpWithFacebookPopup::class.java, Logger.Level.WARN)

    /**
     * These two are fields because connectWithFacebook and resetButton change them after
     * construction: the table's alpha is animated, and the container's actor is swapped between
     * the icon and a spinner.
     */
    private val facebookButtonTable: Table
    private val facebookButtonContainer: Container<Actor>

    init {
        if (!dismissable) {
            logTag += " [forced]"
        }
        Game.services().analytics().logEvent(logTag, "Facebook Popup shown", null)

        val logo = Assets.instance().signUp
        val logoActor = UiFactory.imageOfWidth(logo, Dimen.SIGN_UP_POPUP_TOP_IMAGE_WIDTH.hp)

        val headline1 = UiFactory.label(
            Translations.instance().text("sign_up_h1"), Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.WHITE)
        val headline2 = UiFactory.label(
            Translations.instance().text("sign_up_h2"), Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.WHITE)

        // Every top-level row spans two columns because the last row puts the notice label and the
        // terms link side by side. The negative top padding shifts the logo upward by that
        // dimension.
        add(logoActor)
            .size(logoActor.width, logoActor.height)
            .padTop(-Dimen.SIGN_UP_POPUP_TOP_PADDING_TOP.hp)
            .colspan(2)
            .row()
        add(headline1)
            .spaceTop(Dimen.SIGN_UP_POPUP_H1_SPACE_TOP.hp)
            .center()
            .colspan(2)
            .row()
        add(headline2)
            .spaceBottom(Dimen.SIGN_UP_POPUP_H1_SPACE_TOP.hp)
            .center()
            .colspan(2)
            .row()

        facebookButtonTable = Table()
        facebookButtonTable.setBackground(UiFactory.tinted(Assets.instance().roundedRectangle,
            Color.valueOf("3b5998")))

        val signUpLabelText = Translations.instance().text("sing_in_with_facebook")
        val labelFacebook = UiFactory.label(
            signUpLabelText, Dimen.SIGN_UP_POPUP_TEXT_SIZE.hp, Color.WHITE)
        val labelSignUpIcon = UiFactory.imageOfHeight(
            Assets.instance().facebookIcon,
            Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp)
        // The icon is wrapped in a Container so its actor can be replaced by a spinner and back
        // without rebuilding the button's layout.
        facebookButtonContainer = Container(labelSignUpIcon)

        facebookButtonTable.add(labelFacebook).expandX().left().padLeft(Dimen.SIGN_UP_POPUP_FACEBOOK_LABEL_SPACE_LEFT.hp)
        facebookButtonTable.add(facebookButtonContainer).right().size(labelSignUpIcon.width, labelSignUpIcon.height)
            .padRight(Dimen.SIGN_UP_POPUP_FACEBOOK_LABEL_SPACE_LEFT.hp)

        add(facebookButtonTable).padLeft(Dimen.SIGN_UP_POPUP_FACEBOOK_PADDING_HORIZONTAL.hp)
            .padRight(Dimen.SIGN_UP_POPUP_FACEBOOK_PADDING_HORIZONTAL.hp)
            .height(Dimen.SIGN_UP_POPUP_FACEBOOK_HEIGHT.hp)
            .expandX().fillX().colspan(2).row()

        // The separator is a tinted rectangle stretched to the full width at the separator line
        // height.
        add(Image(UiFactory.tinted(Assets.instance().emptyRectangle, Color.valueOf(
            "2c2c3d"))))
            .expandX()
            .fillX()
            .height(Dimen.SEPARATOR_LINE_HEIGHT.hp)
            .spaceTop(Dimen.SIGN_UP_POPUP_HR_SPACE_VERTICAL.hp)
            .spaceBottom(ScreenConfig.metrics.scale * ScreenConfig.density * 12f)
            .colspan(2)
            .row()

        val signUpEmailTable = Table()
        val labelEmail = UiFactory.label(
            Translations.instance().text("sing_up_with_email"),
            Dimen.SIGN_UP_POPUP_TEXT_SIZE.hp, Color.WHITE)
        val iconEmail = UiFactory.imageOfHeight(
            Assets.instance().open,
            Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp)

        signUpEmailTable.add(labelEmail)
        signUpEmailTable.add(iconEmail).size(iconEmail.width, iconEmail.height)
            .spaceLeft(Dimen.SIGN_UP_POPUP_EMAIL_ICON_SPACE.hp)

        // The left padding is computed as screen scale times density times 12.5. For example, a
        // scale of 1 and a density of 2 gives 25 units.
        add(signUpEmailTable)
            .padLeft(ScreenConfig.metrics.scale * ScreenConfig.density * 12.5f)
            .padBottom(Dimen.SIGN_UP_POPUP_EMAIL_SPACE_BOTTOM.hp)
            .left()
            .colspan(2)
            .row()

        val labelByContinuing = UiFactory.label(
            Translations.instance().text("by_signing_up"),
            ScreenConfig.metrics.scale * ScreenConfig.density * 10f, Color.valueOf("69698d"))

        // The leading space keeps the link text apart from the preceding label, since the two sit
        // in adjacent cells with no spacing between them.
        val labelTermsAndConditions = UiFactory.label(
            " " + Translations.instance().text("terms_and_conditions"),
            ScreenConfig.metrics.scale * ScreenConfig.density * 10f, Color.valueOf("2d748b"))
        // Only the terms label is clickable. It posts an event for whatever handles URL opening
        // instead of opening the link itself.
        labelTermsAndConditions.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                EventBus.post(OpenUrlEvent("http://apps.example/terms"))
            }
        })

        add(labelByContinuing).right().padBottom(ScreenConfig.metrics.scale * ScreenConfig.density * 5)
        add(labelTermsAndConditions).left().padBottom(ScreenConfig.metrics.scale * ScreenConfig.density * 5).row()

        // Making the table itself touchable lets a click anywhere on the button register, not only
        // on its label or icon.
        facebookButtonTable.setTouchable(Touchable.enabled)
        facebookButtonTable.setName("SignUpwithFacebookPopup-signUpWithFacebookTable")
        facebookButtonTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if (!connecting) {
                    Game.services().analytics().logEvent(logTag, "Facebook Try", null)

                    // When login returns a user, sign-up begins. A cancel shows a message and
                    // resets the button. An error is only logged.
                    Game.services().loginWithFacebook(object : FacebookConnector.Callback {
                        override fun onFacebookUser(facebookUser: FacebookUser) {
                            connectWithFacebook(this@SignUpWithFacebookPopup, facebookUser)
                        }

                        override fun onError(e: Exception) {
                            logger.error(e.message, e)
                        }

                        override fun onCancel() {
                            AbstractScreen.message(Translations.instance().text("login_canceled")).build().show()
                            resetButton()
                        }
                    }, logTag)
                    super.clicked(event, x, y)
                }
            }
        })

        signUpEmailTable.setTouchable(Touchable.enabled)
        signUpEmailTable.setName("SignUpWithFacebookPopup-signUpWithEmailTable")
        signUpEmailTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if (!connecting) {
                    Game.services().analytics().logEvent(logTag, "FacebookSignUp - Email Click", null)
                    // The e-mail popup gets the same dismissable flag and the same onClosed
                    // handler, so closing it ends the flow the same way this popup would.
                    // This popup makes way for it first: a forced (non-modal) popup lets no other popup in while it shows.
                    close()
                    EventBus.post(PopupEvent(SignUpWithEmailPopup(Game, false, dismissable, onClosed), dismissable))
                    super.clicked(event, x, y)
                }
            }
        })

    }

    /**
     * The close event is logged only for dismissable popups, and then the base hide logic runs.
     */
    override fun onHide() {
        if (dismissable) {
            Game.services().analytics().logEvent(logTag, "FacebookSignUp [close]", null)
        }
        super.onHide()
    }

    /**
     * Called on cancel, on a sign-up error and on success. It builds a fresh icon image instead of
     * reusing the old one, and fades the table back to full opacity over 0.2 seconds.
     */
    private fun resetButton() {
        connecting = false
        val labelSignUpIcon = UiFactory.imageOfHeight(
            Assets.instance().facebookIcon,
            Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp)
        facebookButtonContainer.setActor(labelSignUpIcon)
        facebookButtonTable.addAction(Actions.alpha(1F, 0.2f, null))
    }

    companion object {
        private val LOG_TAG = "SignUp_v2"

        @JvmStatic
        fun connectWithFacebook(popup: SignUpWithFacebookPopup, facebookUser: FacebookUser) {
            // The flag is set first so both click listeners ignore input from this point on. The
            // icon is then replaced by a spinner, and the button dims to 0.7 alpha over 0.2
            // seconds.
            popup.connecting = true
            popup.facebookButtonContainer.clearChildren()
            popup.facebookButtonContainer.setActor(Spinner3(Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp))
            popup.facebookButtonTable.addAction(Actions.alpha(0.7f, 0.2f, null))

            // Sends the Facebook id and access token, the client id, and the player id and token
            // stored in preferences. The response is handled by the success and error lambdas
            // below.
            val call = popup.playersService.signUpWithFacebook(
                facebookUser.id,
                facebookUser.accessToken,
                ClientInfo.clientId(),
                popup.preferences.getString(AccountKeys.playerId()),
                popup.preferences.getString(AccountKeys.playerToken()))
                .subscribeWith(SignUpResponseTOCallback({ signUpResponseTO ->
                    onSuccess(popup, signUpResponseTO, Game, facebookUser)
                }, { e ->
                    if (e is UnknownHostException) {
                        // A missing host gets its own popup. Both its button and its onClosed
                        // handler open the main screen, so every way out of that popup leaves the
                        // sign-up flow.
                        val noConnectionPopup = GenericPopup.Builder().message("check_internet_connection")
                            .button(Translations.instance().text("ok")) {
                                Game.showScreen(screenOf { MainScreen() }!!)
                            }
                            .build()
                        noConnectionPopup.onClosed = {
                            Game.showScreen(screenOf { MainScreen() }!!)
                        }
                        EventBus.post(PopupEvent(noConnectionPopup))
                    } else {
                        // Any other error is cast with as?, so an error that is not an
                        // HttpException arrives as null, and onConnectError then only resets the
                        // button.
                        onConnectError(popup, e as? HttpException)
                    }
                }))
            // The subscription is kept in the popup's disposables together with its other
            // subscriptions.
            addDisposable(popup.disposables, call)
        }

        @JvmStatic
        fun onSuccess(popup: SignUpWithFacebookPopup, response: SignUpResponseTO, game: Game, facebookUser: FacebookUser) {
            // Logs success, posts a sign_up event and saves the Facebook user. The avatar URL is
            // stored locally and then set on the server with the id and token from the response; a
            // failure of that call is only printed.
            Game.services().analytics().logEvent(popup.logTag, "FacebookSignUp [success]", null)

            EventBus.post(FirebaseEvent("sign_up", mapOf("method" to "facebook")))
            FacebookSession.saveUser(facebookUser)
            popup.preferences.putString(AccountKeys.avatarKey(), facebookUser.pictureUrl)
            popup.playersService.setProperty(
                response.playerId, PlayerProperty.AVATAR.name, facebookUser.pictureUrl, response.token)
                .subscribe({}, { error -> error.printStackTrace() }
                )

            // Friends are fetched asynchronously. Their ids are sent to join, so two friends
            // become a list of two ids. Errors from join are ignored.
            Game.services().fetchFacebookFriends { facebookUsers: List<FacebookUser> ->
                FacebookSession.saveFriends(facebookUsers)
                popup.playersService.join(response.playerId, facebookUsers.map { it.id })
                    .subscribe({}, {})
            }
            popup.resetButton()
            // onClosed is assigned before close() so that closing this popup navigates to the main
            // screen.
            popup.onClosed = {
                Game.showScreen(screenOf { MainScreen() }!!)
            }
            popup.close()
        }

        @JvmStatic
        fun onConnectError(popup: SignUpWithFacebookPopup, exception: HttpException?) {
            popup.resetButton()
            exception?.let {
                popup.logger.error(it.message, exception.cause)
                if (exception.cause is Exception) {
                    Game.services().errorReporter().report(exception.cause as Exception)
                }
                val response = exception.response()
                Game.services().analytics().logEvent(popup.logTag,
                    "FacebookSignUp [fail " + (response?.code()?.toString() ?: "response is null") + "]",
                    null)
            }
        }
    }
}
