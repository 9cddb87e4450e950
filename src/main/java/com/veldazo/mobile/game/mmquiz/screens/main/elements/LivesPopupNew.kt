package com.veldazo.mobile.game.mmquiz.screens.main.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.elements.HeartIcon
import com.veldazo.mobile.game.mmquiz.services.LivesService
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * The lives popup, opened by a tap on the hearts (while lives are not full) or on a room when no life is left: the
 * lives the player has, in a large heart, and the time until the next one comes back.
 */
class LivesPopupNew(val game: Game) : PopupContent() {
    private val livesLabel = UiFactory.createWrappedLabel("", Dimen.LIVES_POPUP_HEART_LABEL_HEIGHT.hp)
    private val nextLifeLabel = UiFactory.createWrappedLabel("", Dimen.LIVES_POPUP_GET_MORE_LIVES_HEIGHT.hp, Color.valueOf("6c6c8a"))

    init {
        pad(Dimen.STANDARD_PADDING.hp / 2)
        add(UiFactory.createWrappedLabel(Translations.getInstance().getString("you_have"), Dimen.LIVES_POPUP_HEADER_HEIGHT.hp))
                .padTop(Dimen.LIVES_POPUP_HEADER_SPACE_TOP.hp).center().row()
        val heart = Stack(HeartIcon(true), Container(livesLabel))
        add(heart).size(Dimen.LIVES_POPUP_HEART_WIDTH.hp, Dimen.LIVES_POPUP_HEART_HEIGHT.hp).spaceTop(Dimen.LIVES_POPUP_HEART_SPACE_TOP.hp).row()
        add(nextLifeLabel).spaceTop(Dimen.LIVES_POPUP_GET_MORE_LIVES_SPACE_TOP.hp).center().row()

        add(UiFactory.createPopupButton("ok", "LivesPopupNew-ok") { fireCallbacks() }).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center().row()
        update()
    }

    override fun act(delta: Float) {
        update()
        super.act(delta)
    }

    /** The lives and, while they are not full, the minutes and seconds until the next one. */
    private fun update() {
        val untilNext = LivesService.renewTime() + LivesService.renewInterval() - System.currentTimeMillis()
        if (!LivesService.hasFullLives() && untilNext <= 0) LivesService.refresh()
        livesLabel.setText(LivesService.count().toString())
        nextLifeLabel.setText(if (LivesService.hasFullLives()) "" else Translations.getInstance().getString("next_life_in") +
                " %d:%02d".format(untilNext.coerceAtLeast(0) / 60_000, untilNext.coerceAtLeast(0) / 1000 % 60))
    }
}
