/*
 * Builds a popup that lets a player set a first password or change an existing one, then sends the
 * choice to the player service and reports the outcome. The stored hasPassword flag picks the
 * title, the button text, whether the old-password field is shown and which of two server calls is
 * made. A click on the submit container checks the three fields in order, dims the button, sets
 * busy and subscribes an observer to the request. The observer clears busy and restores the button
 * whether the request succeeds or fails; errors are shown through showErrorLabel. Only on success
 * does it store the hash, call the callback and fire the popup's callbacks.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.StyledLabel
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.ErrorMessage
import com.garbevik.multiplayer.to.StringResponse
import com.squareup.moshi.Moshi
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.apache.commons.codec.digest.DigestUtils
import retrofit2.HttpException

/**
 * The callback receives the new plaintext password after the server accepts it, before the popup's
 * own callbacks fire.
 */
class ChangePasswordPopup(private val callback: (String) -> Unit) : PopupContent() {

    private val preferences = GamePrefs
    /**
     * Created empty in init and attached to layoutTable only when the first error is shown.
     */
    private val errorLabel: DistanceFieldLabel
    private var errorLabelAdded: Boolean = false
    private val log = Logger2(ChangePasswordPopup::class.java, Logger2.LogLevel.WARN)
    /**
     * Set by the first action of a shake and cleared by its last, so at most one shake runs at a
     * time.
     */
    private var errorShaking = false
    private val layoutTable = Table()
    private val submitContainer: Container<DistanceFieldLabel>
    /**
     * True from the moment a request is sent until its observer's onNext or onError runs; it stops
     * both a second request and fireCallbacks.
     */
    private var busy: Boolean = false

    init {

        // A var because a refused player token in onError turns it true, and the click listener
        // reads it on every later click.
        var hasPassword = preferences.getBoolean(AccountKeys.hasPassword())
        var titleText = if (hasPassword) {
            Translations.getInstance().getString("change_password")
        } else {
            Translations.getInstance().getString("set_password")
        }
        var buttonText = if (hasPassword) {
            Translations.getInstance().getString("change_password_button")
        } else {
            Translations.getInstance().getString("set_password_button")
        }
        // May be null when no id is stored; it is passed to the service unchanged.
        var playerId = preferences.getString(AccountKeys.playerId(), null)


        var label = UiFactory.factory.createColoredWrappedLabel(titleText,
            Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.valueOf("6c6c8a"))
        errorLabel = UiFactory.factory.createColoredWrappedLabel("",
            Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.valueOf("25a898"))

        var fieldLabelText = Translations.getInstance().getString("set_password_current")
        val oldPassInputLabel = UiFactory.factory.createColoredWrappedLabel(fieldLabelText,
            Dimen.SETTINGS_CHANGE_PASSWORD_TEXT_FIELD_LABEL.hp, Color.WHITE)

        fieldLabelText = Translations.getInstance().getString("set_password_new")
        val newPassInputLabel = UiFactory.factory.createColoredWrappedLabel(fieldLabelText,
            Dimen.SETTINGS_CHANGE_PASSWORD_TEXT_FIELD_LABEL.hp, Color.WHITE)
        fieldLabelText = Translations.getInstance().getString("set_password_repeat")
        val repeatedNewPassInputLabel = UiFactory.factory.createColoredWrappedLabel(fieldLabelText,
            Dimen.SETTINGS_CHANGE_PASSWORD_TEXT_FIELD_LABEL.hp, Color.WHITE)

        // All three fields start empty and mask their input with '*'.
        val oldPasswordField: StyledLabel = createPasswordField("")
        val newPasswordField: StyledLabel = createPasswordField("")
        val repeatedNewPasswordField: StyledLabel = createPasswordField("")

        oldPasswordField.setPasswordMode(true)
        oldPasswordField.setPasswordCharacter('*')

        newPasswordField.setPasswordMode(true)
        newPasswordField.setPasswordCharacter('*')

        repeatedNewPasswordField.setPasswordMode(true)
        repeatedNewPasswordField.setPasswordCharacter('*')

        val submitTextLabel = UiFactory.factory.createColoredWrappedLabel(buttonText,
            Dimen.SIGN_UP_POPUP_TEXT_SIZE.hp, Color.WHITE)
        submitContainer = Container<DistanceFieldLabel>(submitTextLabel)
        submitContainer.setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)
        submitContainer.touchable = Touchable.enabled
        submitContainer.isTransform = true
        submitContainer.name = "ChangePasswordContainer-init-changeNameContainer"
        submitContainer.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // The pulse plays only when no request is pending, but the checks below still run
                // and can show errors during a request.
                if (!busy) UiFactory.factory.pulseActor(submitContainer, 0.015f)
                var password = newPasswordField.text
                var repeatedPassword = repeatedNewPasswordField.text
                var oldPassword = oldPasswordField.text
                // Checks run in a fixed order and stop at the first failure: old password (only
                // when one exists), new, repeat, then equality. For example, with no password yet,
                // new "abc" and repeat "abd" pass the first checks and fail only at the match.
                if (hasPassword && (oldPassword == null || oldPassword == "")) {
                    showErrorLabel("Provide old password")
                    return
                }
                if (password == null || password == "") {
                    showErrorLabel("Type new password")
                    return
                }
                if (repeatedPassword == null || repeatedPassword == "") {
                    showErrorLabel("Repeat new password")
                    return
                }
                if (password != repeatedPassword) {
                    showErrorLabel("Passwords doesn't match")
                    return
                }

                // The observer is built on every click, even when busy means it will not be
                // subscribed.
                val service = GenericServiceFactory.getInstance(PlayerService::class.java)
                val responseObserver = object : DisposableObserver<StringResponse>() {
                    override fun onNext(response: StringResponse) {
                        // Only the SHA-256 hex digest of the new password is stored locally, a
                        // 64-character lowercase string; the plaintext goes only to the callback.
                        preferences.setString(AccountKeys.password(), DigestUtils.sha256Hex(password))
                        preferences.putBoolean(AccountKeys.hasPassword(), true)
                        callback.invoke(password)
                        busy = false
                        // Undoes the 0.7 alpha dimming applied when the request was sent.
                        submitContainer.addAction(Actions.alpha(1.0f, 0.2f, null))
                        // busy is already false here, so the overridden fireCallbacks passes
                        // through to the base class.
                        this@ChangePasswordPopup.fireCallbacks()
                    }

                    override fun onComplete() {
                    }

                    override fun onError(error: Throwable) {
                        if (error is HttpException) {
                            // The error body is read at most once, in the 401 branch, and is
                            // closed after the status is handled.
                            val body: ResponseBody? = error.response().errorBody()
                            when (error.response().code()) {
                                400 -> {
                                    log.error(error.message, error)
                                    showErrorLabel("something went wrong...")
                                }
                                401 -> {
                                    // A 401 body is parsed as an ErrorMessage; if parsing throws,
                                    // msg stays empty and the generic message is shown.
                                    val jsonAdapter = Moshi.Builder().build().adapter(ErrorMessage::class.java)
                                    val errorMessage: ErrorMessage?
                                    var msg = ""
                                    try {
                                        errorMessage = jsonAdapter.fromJson(body?.string())
                                        msg = errorMessage?.message ?: ""
                                    } catch (ex: Exception) {
                                        // an unreadable body falls back to the generic message
                                    }
                                    when (msg) {
                                        "wrong old password" -> {
                                            showErrorLabel("wrong old password")
                                        }
                                        "invalid playerToken" -> {
                                            // Clearing the stored token and setting hasPassword to
                                            // true switches the next submit to the old-password
                                            // request and makes the old-password check required.
                                            preferences.setString(AccountKeys.playerToken(), "")
                                            hasPassword = true
                                            oldPassInputLabel.isVisible = true
                                            oldPasswordField.isVisible = true
                                            showErrorLabel("type old password")
                                        }
                                        else -> showErrorLabel("something went wrong...")
                                    }
                                    error.printStackTrace()
                                }
                                else -> {
                                    showErrorLabel("something went wrong...")
                                    error.printStackTrace()
                                }
                            }
                            body?.close()
                        } else showErrorLabel("something went wrong...")
                        // Every failure path, HTTP or not, reaches this point, so the button is
                        // always usable again after an error.
                        busy = false
                        submitContainer.addAction(Actions.alpha(1.0f, 0.2f, null))
                    }
                }
                // The busy check comes after validation, so a click during a pending request can
                // still show a validation error but sends nothing.
                if (!busy) {
                    submitContainer.addAction(Actions.alpha(0.7f, 0.2f, null))
                    busy = true
                    if (!hasPassword) {
                        // The token-based call passes the stored player token, which may be null
                        // or the empty string left by a refused token.
                        callbacks.addAll(service.changePasswordWithToken(playerId, password, repeatedPassword, preferences.getString(AccountKeys.playerToken(), null))
                            .subscribeWith(responseObserver))
                    } else {
                        callbacks.addAll(service.changePasswordWithOldPassword(playerId, password, repeatedPassword, oldPassword).subscribeWith(responseObserver))
                    }
                }
            }
        })

        add(label).spaceTop(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).center().row()
        add(layoutTable).spaceBottom(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).center().row()

        // without a password the old one is asked for only once the server refuses the token
        add(oldPasswordField).center().padLeft(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).padRight(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).expandX().fillX().row()
        add(oldPassInputLabel).row()
        // The old-password row is still added to the table when hidden, so it can be shown later
        // without changing the layout.
        oldPasswordField.isVisible = hasPassword
        oldPassInputLabel.isVisible = hasPassword

        add(newPasswordField).padLeft(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).padRight(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).expandX().fillX().row()
        add(newPassInputLabel).row()

        add(repeatedNewPasswordField).padLeft(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).padRight(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp).expandX().fillX().row()
        add(repeatedNewPassInputLabel).row()

        add(submitContainer).padBottom(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp)
            .padTop(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp)
            .width(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_WIDTH.hp)
            .height(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_HEIGHT.hp)
            .center().row()
    }

    /**
     * Shows a message under the title, adding the error label to layoutTable on the first call so
     * that the row stays empty until something goes wrong.
     */
    private fun showErrorLabel(message: String) {
        if (!errorLabelAdded) {
            layoutTable.add(errorLabel).center()
            errorLabelAdded = true
        }
        // the same message again shakes the label instead of replacing its text
        if (errorLabel.displayText.toString() == message) {
            if (!errorShaking) {
                // The three moves add up to zero (-10, then +20, then -10 over 0.4 seconds), so
                // the label ends where it started; the errorShaking guard stops overlapping
                // shakes, which would leave it offset.
                errorLabel.addAction(Actions.sequence(object : Action() {
                    override fun act(delta: Float): Boolean {
                        errorShaking = true
                        return true
                    }
                }, Actions.moveBy(-10f, 0f, 0.1f, null), Actions.moveBy(20f, 0f, 0.2f, null),
                    Actions.moveBy(-10f, 0f, 0.1f, null), object : Action() {
                        override fun act(delta: Float): Boolean {
                            errorShaking = false
                            return true
                        }
                    }
                ))
            }
        } else {
            errorLabel.setText(message)
        }
    }

    /**
     * Builds a new TextFieldStyle on each call, so the three fields never share a style object.
     */
    private fun createPasswordField(initialText: String): StyledLabel {
        val style = TextFieldStyle()
        style.fontColor = Color.WHITE
        style.font = Assets.instance().fonts.regular.font
        style.selection = UiFactory.factory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("112255"))
        style.cursor = UiFactory.factory.createTintedAtlasImage(Assets.instance().cursor, Color.valueOf("ffffff"))
        style.messageFontColor = Color.valueOf("6c6c8a")
        val background = UiFactory.factory.createTintedAtlasImage(Assets.instance().editTextBackgroundUnderscore2, Color.WHITE)
        background.patch.setColor(Color.WHITE)
        style.background = background

        val passwordField = UiFactory.factory.createStyledLabel(null,
            Dimen.SIGN_UP_POPUP_INPUT_TEXT_SIZE.hp, style)

        // Every field in this popup is created with an empty initial text.
        passwordField.initialText = initialText
        return passwordField
    }

    /**
     * While a request is pending, callback firing is ignored; onNext clears busy before it fires
     * the callbacks itself.
     */
    override fun fireCallbacks() {
        if (busy) return
        super.fireCallbacks()
    }
}
