/*
 * Builds a popup that cannot be dismissed, all in the constructor: two centred, wrapping texts
 * from Translations and one button. The button's handler only asks the platform to open
 * STORE_PAGE. It never closes the popup, so the popup stays up after the page opens.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * Shown (not dismissable) when the server names a last supported version: this version must be updated. Its button
 * opens the game's store page and leaves the popup up.
 */
class LastSupportedVersionWarningPopup : PopupContent() {
    init {
        pad(Dimen.STANDARD_PADDING.hp / 2)
        // expandX and fillX give the label the whole row's width, and a wrapping libGDX label
        // needs that width to know where to break its lines.
        add(UiFactory.createWrappedLabel(Translations.getInstance().getString("update_required"), Dimen.POPUP_H1_TEXT_SIZE.hp).apply {
            setWrap(true)
            setAlignment(Align.center)
        }).expandX().fillX().spaceBottom(Dimen.STANDARD_PADDING.hp).row()
        add(UiFactory.createWrappedLabel(Translations.getInstance().getString("version_not_supported"), Dimen.POPUP_NORMAL_TEXT_SIZE.hp, Color.valueOf("6c6c8a")).apply {
            setWrap(true)
            setAlignment(Align.center)
        }).expandX().fillX().row()
        add(UiFactory.createPopupButton("update", "LastSupportedVersionWarningPopup-update") { Game.platform().openUrl(STORE_PAGE) }).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center()
    }

    companion object {
        const val STORE_PAGE = "https://play.google.com/store/apps/details?id=quiz.em.all.trivia"
    }
}
