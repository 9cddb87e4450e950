/*
 * Builds the popup confirming a sent report as rows of the PopupContent table: a heading, a
 * thank-you line, a wrapped grey description and an OK button. All layout happens in the
 * initializer. The OK button is the only interactive part, and it calls fireCallbacks when
 * pressed, so the callbacks registered on the PopupContent decide what happens next.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class ThankYouPopup : PopupContent() {
    init {
        pad(Dimen.STANDARD_PADDING.hp / 2)

        // The spaceBottom of three standard paddings on the heading row sets it apart from the
        // thank-you line below it.
        add(UiFactory.factory.createLabel(Translations.getInstance().getString("report_sent"), Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_TEXT_SIZE.hp)).expandX().center().spaceBottom(3 * Dimen.STANDARD_PADDING.hp).row()
        add(UiFactory.factory.createLabel(Translations.getInstance().getString("thank_you_exclamation"), Dimen.RESULT_SCREEN_REPORT_QUESTION_THANK_YOU_TEXT_SIZE.hp)).row()

        val okText = Translations.getInstance().getString("report_send_desc")
        val okTextSize = Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE.hp
        val okTextColor = Color.valueOf("6c6c8a")

        // Wrapping needs a set width, which the fillX on its cell supplies, minus the two-padding
        // margins on each side.
        val okLabel = UiFactory.factory.createLabel(okText, okTextSize, okTextColor).apply {
            setWrap(true)
            setAlignment(Align.center)
        }

        add(okLabel).expandX().fillX().padLeft(2 * Dimen.STANDARD_PADDING.hp).padRight(2 * Dimen.STANDARD_PADDING.hp).spaceBottom(3 * Dimen.STANDARD_PADDING.hp).row()

        val okButtonLabel = UiFactory.factory.createLabel(Translations.getInstance().getString("ok"), Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE.hp)
        // The horizontal padding is three times the vertical padding, giving a wide button.
        // Container defaults to childrenOnly touch handling, so making it enabled lets presses on
        // the padded background count as well as presses on the label.
        val okButton = Container(okButtonLabel).apply {
            setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("3d3d55")), true)
            pad(Dimen.STANDARD_PADDING.hp)
            padLeft(3 * Dimen.STANDARD_PADDING.hp)
            padRight(3 * Dimen.STANDARD_PADDING.hp)
            touchable = Touchable.enabled
        }.also { add(it) }

        okButton.name = "ThankYouPopup"
        // touchDown fires on press, not on release as clicked does, and returning true claims the
        // touch for this listener.
        okButton.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                fireCallbacks()
                return true
            }
        })
    }
}
