/*
 * Builds the popup shown when the connection is lost, with a message, an OK button and a timer. It
 * is dismissed either when the button is pressed or when 5 seconds pass, whichever comes first.
 * Both paths go through the overridden fireCallbacks, which cancels the timer before running the
 * base callbacks.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE
import com.veldazo.mobile.game.mmquiz.assets.Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_TEXT_SIZE
import com.veldazo.mobile.game.mmquiz.assets.Dimen.STANDARD_PADDING
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ConnectionLostPopup : PopupContent() {
    private val disposable: Disposable

    init {

        println("ConnectionLostPopup")

        this.dismissed = true

        pad(STANDARD_PADDING.hp / 2)

        // HEADER

        add(UiFactory.factory.createWrappedLabel(
                Translations.getInstance()
                        .getString("connection_lost_message"),
                RESULT_SCREEN_REPORT_QUESTION_HEADER_TEXT_SIZE.hp))
                .expandX().center().spaceBottom(3 * STANDARD_PADDING.hp).row()

        // BUTTON

        val desc = UiFactory.factory.createWrappedLabel(Translations.getInstance().getString("report_send_desc"),
                RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE.hp,
                color = Color.valueOf("6c6c8a"))

        desc.setWrap(true)
        desc.setAlignment(Align.center)

        val okLabel = UiFactory.factory.createWrappedLabel(
                Translations.getInstance().getString("ok"),
                RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE.hp)

        val okButton = Container<Actor>(okLabel)

        val okButtonBackgroundImage = UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("3d3d55"))

        okButton.setBackground(okButtonBackgroundImage, true)
        // setBackground with adjustPadding copies the drawable's padding onto the container, so
        // these pad calls must come after it or they would be overwritten.
        okButton.pad(STANDARD_PADDING.hp)
        okButton.padLeft(3f * STANDARD_PADDING.hp)
        okButton.padRight(3f * STANDARD_PADDING.hp)

        // The container must be touchable, or the listener below never receives touches.
        okButton.touchable = Touchable.enabled

        add(okButton)

        okButton.name = "ConnectionLostPopup"
        okButton.addListener(object : ClickListener() {
            // Acts on touchDown rather than click, so the popup closes as soon as the button is
            // pressed. Returning true claims the touch for this listener.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                fireCallbacks()
                return true
            }
        })

        // delay emits on RxJava's computation scheduler by default, so the callbacks fired from
        // here run off the thread that created the popup.
        disposable = Observable.just(1).delay(5, TimeUnit.SECONDS)
                .subscribe(
                        { _ -> fireCallbacks() },
                        { throwable -> throwable.printStackTrace() }
                )
    }

    override fun fireCallbacks() {
        // Disposing first means a button press cancels the pending timer, so the callbacks are not
        // fired a second time. When the timer itself fires, disposing the finished subscription
        // does no harm.
        disposable.dispose()
        super.fireCallbacks()
    }

}
