/*
 * Shows a lives count next to a heart and keeps it current by polling LivesService once a second
 * from act. Each poll first lets LivesService restore any lives that are due and only then reads
 * the count. That way the number shown already includes a life just given back. The constructor
 * runs one poll itself, so the label is filled before the first second passes.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.events.HeartClickedEvent
import com.veldazo.mobile.game.mmquiz.services.LivesService
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.LivesElement

/**
 * The player's lives on the home screen's user bar: a heart and their number, which follows the lives as they come
 * back with time. A tap posts HeartClickedEvent (MainScreen then opens the lives popup).
 */
class LivesView : LivesElement() {
    private val livesLabel = UiFactory.createWrappedLabel("", Dimen.MAIN_SCREEN_USER_INFO_LIVES_AND_COINS_TEXT_SIZE.hp, Color.valueOf("f52853"))
    /**
     * Seconds since the last poll. It is reset to zero rather than reduced by one, so after a 1.3
     * s frame the next count starts at 0 and the extra 0.3 s is dropped.
     */
    private var sinceUpdate = 0f

    init {
        val heart = HeartIcon(false)
        heart.setSize(Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp, Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp)
        addActor(Container(heart).size(heart.width, heart.height))
        addActor(Container(livesLabel))
        name = "MainScreen-livesView"
        touchable = Touchable.enabled
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) = EventBus.post(HeartClickedEvent())
        })
        update()
    }

    /** Checked once a second: a life whose interval has passed is given back and shown. */
    override fun act(delta: Float) {
        super.act(delta)
        sinceUpdate += delta
        if (sinceUpdate >= 1f) {
            sinceUpdate = 0f
            update()
        }
    }

    private fun update() {
        LivesService.refreshIfDue()
        livesLabel.setText(LivesService.count().toString())
    }
}
