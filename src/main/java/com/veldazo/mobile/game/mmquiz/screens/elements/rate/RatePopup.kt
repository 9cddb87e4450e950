/*
 * Builds the first step of a rating prompt as popup content: a star image, a question label and a
 * row of "no" and "yes" buttons. Constructing an instance logs a show event and stores a
 * preference flag saying the prompt was shown. Each button logs its choice under the shared tag
 * and posts a PopupEvent carrying the next popup: yes leads to RateInGooglePlayPopup and no leads
 * to RateSurveyPopup. onReset handles dismissal by resetting, firing callbacks and logging a back
 * event.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements.rate

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class RatePopup : PopupContent() {
    companion object {
        /**
         * The category string for every analytics event this popup sends, held in the companion so
         * all instances share it.
         */
        private var tag = "RatePopup_step1-doYouLike"
    }

    init {
        Game.services().analytics().trackEvent(tag, "show", "show")
        // This runs in the constructor, so the flag is set as soon as an instance is created,
        // whether or not it is ever displayed.
        GamePrefs.putBoolean(GamePrefs.PrefKey.WAS_RATE_POPUP_SHOWN, true)

        val ratePopupStarImage = UiFactory.factory.createScaledImage(Assets.instance().ratePopupStar, Dimen.SIGN_UP_POPUP_TOP_IMAGE_WIDTH.scaled)
        val ratePopupTextLabel = UiFactory.factory.createWrappedLabel(Translations.Companion.getInstance().getString("rate_do_you_like_it"), Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.scaled, Color.WHITE)

        // The negative top padding moves the star up by the scaled dimension instead of pushing it
        // down.
        add(ratePopupStarImage).size(ratePopupStarImage.width, ratePopupStarImage.height).padTop(-Dimen.SIGN_UP_POPUP_TOP_PADDING_TOP.scaled).row()
        add(ratePopupTextLabel).spaceTop(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.scaled).center().row()

        val yesButtonContainer = Container<Actor>(UiFactory.factory.createWrappedLabel(Translations.Companion.getInstance().getString("rate_yes"), Dimen.SIGN_UP_POPUP_TEXT_SIZE.scaled, Color.WHITE))
        // Passing true adjusts the container's padding to the background drawable's padding.
        yesButtonContainer.setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)

        val noButtonContainer = Container<Actor>(UiFactory.factory.createWrappedLabel(Translations.Companion.getInstance().getString("rate_no"), Dimen.SIGN_UP_POPUP_TEXT_SIZE.scaled, Color.WHITE))
        noButtonContainer.setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)
        // Enabling touch on the container itself lets the ClickListener added below receive clicks
        // on the whole button area.
        noButtonContainer.touchable = Touchable.enabled
        noButtonContainer.isTransform = true

        yesButtonContainer.touchable = Touchable.enabled
        yesButtonContainer.isTransform = true

        val tableButtons = Table()

        // The no button is added first, so it sits to the left of yes, and both cells get the same
        // width and height.
        tableButtons.add(noButtonContainer).width(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_WIDTH.scaled).height(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_HEIGHT.scaled).space(Dimen.STANDARD_PADDING.scaled).center()
        tableButtons.add(yesButtonContainer).width(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_WIDTH.scaled).height(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_HEIGHT.scaled).space(Dimen.STANDARD_PADDING.scaled).center()

        add(tableButtons).padBottom(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.scaled).padTop(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.scaled).row()

        // The names let code elsewhere find these buttons by name.
        yesButtonContainer.name = "RatePopup-yesButton"
        noButtonContainer.name = "RatePopup-noButton"

        yesButtonContainer.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                Game.services().analytics().trackEvent(tag, "button_pressed", "yes")
                // The next popup is handed over through the event bus instead of being opened
                // directly.
                EventBus.post(PopupEvent(RateInGooglePlayPopup(Game)))
            }
        })

        noButtonContainer.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                Game.services().analytics().trackEvent(tag, "button_pressed", "no")
                EventBus.post(PopupEvent(RateSurveyPopup(Game)))
            }
        })
    }

    public override fun onReset() {
        super.onReset()
        // This runs after the base reset and before the back event is logged.
        fireCallbacks()
        Game.services().analytics().trackEvent(tag, "back", "pressed")
    }
}
