/*
 * Builds the form in the constructor, with the password field only in sign-up mode. submit then
 * calls either resetPassword or signUpWithEmailAndPassword on the PlayerService. Replies come back
 * through lambdas or SignUpResponseTOCallback to onSignedUp or onFailed, which clear busy and then
 * close the popup or show a message in errorLabel. Each subscription is passed to addDisposable
 * with the popup's disposables. The forgot-password row swaps this popup for a reset one and hands
 * its close action over.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.addDisposable
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.FirebaseEvent
import com.veldazo.mobile.game.mmquiz.model.LoginEvent
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.StyledLabel
import retrofit2.HttpException
import org.apache.commons.codec.digest.DigestUtils
import java.net.UnknownHostException

/**
 * E-mail sign-up, opened from the Facebook sign-up popup. The e-mail and password go to players/signUp/email
 * with the player id and token the device already has, so the account keeps its progress; an e-mail the server
 * knows, with its right password, signs that account in. With resetPassword the popup asks only for the e-mail
 * and has the server send a new password (players/resetPassword). onClosed runs when the popup closes.
 */
class SignUpWithEmailPopup(private val game: Game, private val resetPassword: Boolean, private val dismissable: Boolean,
                           closeAction: (() -> Unit)?) : PopupContent() {

    private val playersService = GenericServiceFactory.getInstance(PlayerService::class.java)
    /**
     * Analytics events are logged under this tag, so events from a popup that cannot be dismissed
     * get their own tag.
     */
    private val logTag = if (dismissable) "SignUp_v2" else "SignUp_v2 [forced]"
    private val errorLabel = UiFactory.createColoredWrappedLabel("", Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.valueOf("25a898"))
    private val emailField = inputField(text("email"))
    /**
     * Made in both modes but added to the form only in sign-up mode, and submit checks it only
     * then.
     */
    private val passwordField = inputField(text("password"), true)
    /**
     * Set when a request goes out and cleared by every reply handler. While it is set, submit
     * returns at once, so repeated taps send a single request.
     */
    private var busy = false

    init {
        onClosed = closeAction
        val heading = if (resetPassword) Dimen.SIGN_UP_RESET_PASSWORD_H1_HEIGHT else Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE
        add(UiFactory.createColoredWrappedLabel(text(if (resetPassword) "reset_password" else "sing_up_with_email"), heading.hp, Color.WHITE))
                .spaceTop(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).center().row()
        add(errorLabel).spaceBottom(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).center().row()
        addField(emailField, 0f)
        if (!resetPassword) addField(passwordField, Dimen.SIGN_UP_PASSWORD_PAD_TOP.hp)

        add(UiFactory.createPopupButton(if (resetPassword) "reset_password_button" else "sign_up_button", "SignUpWithEmailPopup-submit") { submit() })
                .padTop(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp).padBottom(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp).center().row()

        if (!resetPassword) {
            val resetRow = Table()
            resetRow.add(UiFactory.createColoredWrappedLabel(text("forgot_password"), Dimen.SIGN_UP_RESET_PASSWORD_HEIGHT.hp, Color.valueOf("2d748b")))
            val icon = UiFactory.imageOfHeight(Assets.instance().open, Dimen.SIGN_UP_RESET_PASSWORD_ICON_HEIGHT.hp)
            resetRow.add(icon).size(icon.width, icon.height).spaceLeft(Dimen.SIGN_UP_RESET_PASSWORD_ICON_SPACE.hp)
            resetRow.name = "SignUpWithEmailPopup-resetPassword"
            // This popup makes way for the reset one, which ends the flow the same way.
            UiFactory.onClick(resetRow) {
                // onClosed is moved to the new popup and cleared here first. close() then does not
                // run the action now, and it runs once, when the reset popup closes.
                val onClosedNow = onClosed
                onClosed = null
                close()
                // The reset popup keeps this one's dismissable setting, both for its own log tag
                // and in the PopupEvent.
                EventBus.post(PopupEvent(SignUpWithEmailPopup(game, true, dismissable, onClosedNow), dismissable))
            }
            add(resetRow).padBottom(Dimen.SIGN_UP_RESET_PASSWORD_PAD_TOP.hp).center().row()
        }
    }

    private fun submit() {
        if (busy) return
        val email = emailField.text
        val password = passwordField.text
        // A blank e-mail, empty or only spaces, stops here. A password only has to be non-empty,
        // so one made of spaces passes.
        if (email.isNullOrBlank()) return showError("Type your e-mail")
        if (!resetPassword && password.isNullOrEmpty()) return showError("Type password")
        busy = true
        if (resetPassword) {
            // On success a confirmation message is shown and the popup closes. A failure goes to
            // onFailed, the same as a sign-up failure.
            addDisposable(disposables, playersService.resetPassword(email).subscribe({
                busy = false
                AbstractScreen.message(text("reset_password_sent")).build().show()
                close()
            }, { e -> onFailed(e) }))
            return
        }
        Game.services().analytics().logEvent(logTag, "EmailSignUp [try]", null)
        // The current player id and the stored token go with the request, with null passed as the
        // default when no token is stored.
        addDisposable(disposables, playersService.signUpWithEmailAndPassword(email, password, ClientInfo.countryCode(),
                FacebookSession.playerId(), GamePrefs.getString(AccountKeys.playerToken(), null))
                .subscribeWith(SignUpResponseTOCallback({ response -> onSignedUp(response, password) }, { e -> onFailed(e) })))
    }

    /** The account the server answered with is the device's from now on; its password is kept, hashed, as ChangePasswordPopup keeps it. */
    private fun onSignedUp(response: SignUpResponseTO, password: String) {
        // The id and token are written before LoginEvent is posted, so a subscriber that reads
        // them finds the new account.
        GamePrefs.putString(AccountKeys.playerId(), response.playerId)
        GamePrefs.putString(AccountKeys.playerToken(), response.token)
        // Only the SHA-256 hex of the password is written here, not the typed text.
        GamePrefs.putString(AccountKeys.password(), DigestUtils.sha256Hex(password))
        GamePrefs.putBoolean(AccountKeys.hasPassword(), true)
        GamePrefs.putBoolean(AccountKeys.signedInKey(), true)
        EventBus.post(LoginEvent())
        Game.services().analytics().logEvent(logTag, "EmailSignUp [success]", null)
        EventBus.post(FirebaseEvent("sign_up", mapOf("method" to "email")))
        busy = false
        close()
    }

    private fun onFailed(e: Throwable) {
        busy = false
        // Every HTTP failure is logged with its status code, including failures of the reset
        // request, under the same EmailSignUp name. For example, a 500 logs EmailSignUp [fail 500]
        // and shows something went wrong....
        if (e is HttpException) Game.services().analytics().logEvent(logTag, "EmailSignUp [fail ${e.code()}]", null)
        showError(when {
            e is HttpException && e.code() == 401 -> "wrong password"
            e is HttpException && e.code() == 404 -> "unknown e-mail"
            // UnknownHostException is raised when the server's host name cannot be resolved, and
            // it gets the translated connection message.
            e is UnknownHostException -> text("check_internet_connection")
            else -> "something went wrong..."
        })
    }

    private fun showError(message: String) = errorLabel.setText(message)

    /**
     * Fields span the row inside the horizontal padding. padTop lets the password field sit lower,
     * while the e-mail field gets 0.
     */
    private fun addField(field: StyledLabel, padTop: Float) {
        add(field).padTop(padTop).padLeft(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).padRight(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp)
                .expandX().fillX().row()
    }

    private fun text(key: String) = Translations.getInstance().getString(key)

    companion object {
        /** A text field on an underline, with its hint shown while it is empty; a password one shows stars. */
        fun inputField(hint: String, password: Boolean = false): StyledLabel {
            val style = TextFieldStyle()
            style.fontColor = Color.WHITE
            style.font = Assets.instance().fonts.regular.font
            style.cursor = UiFactory.createTintedAtlasImage(Assets.instance().cursor, Color.WHITE)
            style.messageFontColor = Color.valueOf("6c6c8a")
            style.background = UiFactory.createTintedAtlasImage(Assets.instance().editTextBackgroundUnderscore2, Color.WHITE)
            return UiFactory.createStyledLabel(null, Dimen.SIGN_UP_POPUP_INPUT_TEXT_SIZE.hp, style).apply {
                messageText = hint
                setPasswordMode(password)
                setPasswordCharacter('*')
            }
        }
    }
}
