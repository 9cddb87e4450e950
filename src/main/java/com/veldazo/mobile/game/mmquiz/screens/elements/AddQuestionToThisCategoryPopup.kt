/*
 * Shows a popup that invites the player to add a question to one category. It holds a star image,
 * a translated prompt and a single tinted button. Clicking the button fires the popup's callbacks,
 * blocks any further touches, and opens AddQuestionScreen with the category id, name and super
 * category passed to the constructor. All the widgets are placed in the constructor as rows of the
 * popup's table.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.add.question.AddQuestionScreen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.to.category.SuperCategory

class AddQuestionToThisCategoryPopup(private val categoryId: Long, private val categoryName: String, private val superCategory: SuperCategory) : PopupContent() {

    init {
        val gameLogo = UiFactory.createScaledImage(
                Assets.instance().ratePopupStar,
                Dimen.SIGN_UP_POPUP_TOP_IMAGE_WIDTH.hp)

        val label = UiFactory.createWrappedLabel(
                Translations.instance().getString("add_question_to_this_category"),
                Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.WHITE)
        // The cell size is pinned to the scaled image size, and the negative top padding pulls the
        // image up past the table's top edge.
        add(gameLogo)
                .size(gameLogo.width, gameLogo.height)
                .padTop(-Dimen.SIGN_UP_POPUP_TOP_PADDING_TOP.hp)
                // spans two columns
                .colspan(2)
                .row()

        add(label)
                .spaceTop(ScreenMetrics.screen.density * ScreenMetrics.scale * 25f)
                .center()
                .row()

        val text = Translations.instance().getString("lets_do_this")
        val buttonText = UiFactory.createWrappedLabel(text, Dimen.POPUP_BUTTON_TEXT_SIZE.hp, Color.WHITE)
        // The label is wrapped in a Container so it can take the rounded background and padding
        // and act as the button.
        val leftButton = Container(buttonText)
        // Passing true copies the drawable's own padding into the container; the explicit pads set
        // on the next lines then replace it.
        leftButton.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)

        leftButton.padLeft(Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.hp).padRight(Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.hp)
        leftButton.padTop(Dimen.POPUP_BUTTON_PADDING_VERTICAL.hp).padBottom(Dimen.POPUP_BUTTON_PADDING_VERTICAL.hp)
        leftButton.fillX()

        add(leftButton).spaceTop(ScreenMetrics.screen.density * ScreenMetrics.scale * 20f)
                .padBottom(ScreenMetrics.screen.density * ScreenMetrics.scale * 10f)
                .center()
                .row()

        // A libGDX Container starts as childrenOnly, so it must be made touchable for taps on its
        // background and padding to reach the listener.
        leftButton.touchable = Touchable.enabled
        // Transform is turned on so the container can be scaled or rotated as one unit, at the
        // price of extra batch flushes when drawing.
        leftButton.isTransform = true
        leftButton.name = "GenericPopup"

        leftButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                fireCallbacks()
                // Disabling touch right after the first click stops a quick second tap from
                // creating a second AddQuestionScreen.
                leftButton.touchable = Touchable.disabled
                Game.setScreen(AddQuestionScreen(categoryId, categoryName, superCategory))
            }
        })
    }
}
