/*
 * Builds a popup from an optional title, message and custom actor and any number of buttons, which
 * Builder collects and which are laid out as rows of an inner table in that fixed order. Builder
 * only records values, and the GenericPopup constructor reads them once. Title and message are
 * translated when set, while button text is translated only through addButtonWithOption and the
 * methods that call it. A clicked button first fires the PopupContent callbacks, may then disable
 * itself, and then runs its own action.
 */
package com.veldazo.mobile.game.mmquiz.screens.shop

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class GenericPopup(builder: Builder) : PopupContent() {

    /**
     * text is already in its final displayed form, since translation, when applied, happens before
     * the config is created.
     */
    class ButtonConfig(internal var text: String, internal val disableOnClick: Boolean, internal var onClickAction: () -> Unit)

    class Builder {
        internal var title: String? = null
        internal var message: String? = null
        internal var actor: Actor? = null
        /**
         * An ordered gdx Array with initial capacity 2, so buttons appear top to bottom in the
         * order they were added.
         */
        internal val buttons = com.badlogic.gdx.utils.Array<ButtonConfig>(true, 2)

        /**
         * Calling this again replaces the earlier message, and only the last one is shown.
         */
        fun setMessage(text: String): Builder {
            message = Translations.getInstance().getString(text)
            return this
        }

        // SignUpWithFacebookPopup's names: message is translated, the button's text is used as given
        fun message(text: String) = setMessage(text)

        /**
         * Unlike the three-argument button, this overload shows the text untranslated, because it
         * goes through addButton.
         */
        fun button(text: String, onClickAction: () -> Unit) = addButton(text, onClickAction)

        fun setTitle(text: String): Builder {
            title = Translations.getInstance().getString(text)
            return this
        }

        // The text is used as given, without translation
        fun addButton(text: String, onClickAction: () -> Unit): Builder {
            buttons.add(ButtonConfig(text, false, onClickAction))
            return this
        }

        /**
         * Draws a button that looks like every other one; the text is translated and clicking
         * never disables it.
         */
        fun addSecondaryButton(text: String, onClickAction: () -> Unit): Builder = addButtonWithOption(text, false, onClickAction)

        fun addButtonWithOption(text: String, shouldDisableOnClick: Boolean, onClickAction: () -> Unit): Builder {
            buttons.add(ButtonConfig(Translations.getInstance().getString(text), shouldDisableOnClick, onClickAction))
            return this
        }

        fun setContent(actor: Actor): Builder {
            this.actor = actor
            return this
        }

        // MainScreen's names for the setters above
        fun header(text: String) = setTitle(text)

        fun body(text: String) = setMessage(text)

        fun button(text: String, shouldDisableOnClick: Boolean, onClickAction: () -> Unit) = addButtonWithOption(text, shouldDisableOnClick, onClickAction)

        /**
         * Adds one more button and keeps any already added.
         */
        fun singleButton(text: String, onClickAction: () -> Unit) = addButtonWithOption(text, false, onClickAction)

        fun build(): GenericPopup {
            return GenericPopup(this)
        }
    }

    private val table = Table()

    init {
        // Content is aligned to the top, with half-standard padding on the left, right and bottom
        // and no top padding.
        table.top()
        table.padLeft(0.5f * Dimen.STANDARD_PADDING.hp)
        table.padRight(0.5f * Dimen.STANDARD_PADDING.hp)
        table.padBottom(0.5f * Dimen.STANDARD_PADDING.hp)

        builder.title?.let {
            val titleLabel = UiFactory.factory.createLabel(it, Dimen.POPUP_H1_TEXT_SIZE.hp).apply {
                setWrap(true)
                setAlignment(Align.center)
            }
            table.add(titleLabel).expandX().fillX().center().spaceBottom(Dimen.STANDARD_PADDING.hp).row()
        }

        builder.message?.let {
            val messageLabel = UiFactory.factory.createLabel(it, Dimen.POPUP_NORMAL_TEXT_SIZE.hp, Color.valueOf("6c6c8a")).apply {
                setWrap(true)
                setAlignment(Align.center)
            }
            table.add(messageLabel).expandX().fillX().center().row()
        }

        builder.actor?.let {
            // The custom actor keeps its own preferred size, since its cell neither expands nor
            // fills.
            table.add(it).row()
        }

        // Each config gets its own label, Container and listener, and the listener captures both
        // that config and that button.
        builder.buttons.forEach { config ->
            val buttonLabel = UiFactory.factory.createLabel(config.text, Dimen.POPUP_BUTTON_TEXT_SIZE.hp, Color.WHITE)
            val buttonBackground = Color.valueOf("23beab")
            val button = Container(buttonLabel).apply {
                setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, buttonBackground), true)
                padLeft(Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.hp).padRight(Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.hp)
                padTop(Dimen.POPUP_BUTTON_PADDING_VERTICAL.hp).padBottom(Dimen.POPUP_BUTTON_PADDING_VERTICAL.hp)
                fillX()
            }
            table.add(button).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center().row()
            // Container defaults to childrenOnly touch handling, so enabling it lets clicks
            // anywhere on the padded background reach the listener.
            button.touchable = Touchable.enabled
            button.isTransform = true
            button.name = "GenericPopup"
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // The callbacks fire before the button is disabled or the action runs. With
                    // disableOnClick, for example from addButtonWithOption("x", true, action), the
                    // first click still runs action, and every later click is ignored.
                    fireCallbacks()
                    if (config.disableOnClick) {
                        button.touchable = Touchable.disabled
                    }
                    config.onClickAction()
                    super.clicked(event, x, y)
                }
            })
        }

        // The inner table fills the popup's width, so wrapped labels and fillX buttons take that
        // full width.
        add(table).fillX().expandX()
    }

}
