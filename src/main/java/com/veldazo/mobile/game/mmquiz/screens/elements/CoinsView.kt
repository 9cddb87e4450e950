/*
 * Shows the player's coin balance from CoinsStore as an icon with a gold number beside it. While
 * the view is shown or resumed it is registered on EventBus, and it unregisters on hide, pause and
 * dispose. A Notification2 event refreshes the number and plays a sound, but only when the stored
 * amount differs from the displayed text. A FontSize event makes the icon bounce twice, as the
 * not-enough-coins cue.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.model.FontSize
import com.veldazo.mobile.game.mmquiz.model.Notification2
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.LivesElement

public class CoinsView : LivesElement() {

    companion object {
        private val TAG: String = "MMQUIZ_" + CoinsView::class.java.simpleName
    }

    private val coinsIcon: com.badlogic.gdx.scenes.scene2d.ui.Image
    private val coinsLabel: Label

    init {
        coinsIcon = UiFactory.createSpriteImage(Assets.instance().coinsIcon, Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp)

        val fontSize = Dimen.MAIN_SCREEN_USER_INFO_LIVES_AND_COINS_TEXT_SIZE.hp
        val textColor = Color.valueOf("feca16")
        coinsLabel = UiFactory.createWrappedLabel("0", fontSize, textColor)

        val coinsContainer = Container(coinsIcon)
        // The container's preferred size is fixed to the icon's size at creation, so layout
        // reserves exactly the icon's dimensions.
        coinsContainer.prefSize(coinsIcon.width, coinsIcon.height)

        val coinsLabelContainer = Container(coinsLabel)

        addActor(coinsContainer)
        addActor(coinsLabelContainer)

        // Fills in the stored balance at once, so the "0" placeholder is replaced before the first
        // event arrives.
        refreshView()
    }

    fun refresh() = refreshView()

    fun refreshView() {
        // The balance is read inside the posted block, so the label shows the CoinsStore value at
        // the moment the block runs.
        runOnMainThread {
            coinsLabel.setText(CoinsStore.getCoins().toString())
        }
    }

    /**
     * Registration happens in both onResume and onShow, and unregistration in onHide, onPause and
     * onDispose, so events reach this view only between those calls.
     */
    override fun onResume() {
        EventBus.register(this)
    }

    override fun onShow() {
        EventBus.register(this)
    }

    override fun onHide() {
        EventBus.unregister(this)
    }

    override fun onPause() {
        EventBus.unregister(this)
    }

    override fun onDispose() {
        EventBus.unregister(this)
    }


    @Subscribe
    fun onCoinsAmountChanged(event: Notification2) {
        // Comparing the label text with the store value keeps repeated events for an unchanged
        // balance silent, for example 120 shown and 120 stored gives no refresh and no sound.
        if (coinsLabel.text.toString() != CoinsStore.getCoins().toString()) {
            refreshView()
            SoundPlayer.instance.play(Assets.instance().extras.sound)
        }
    }

    @Subscribe
    fun onNotEnoughCoins(event: FontSize) {
        // Two dips, each a quarter of the icon height down in 0.1 s and back up in 0.15 s, for 0.5
        // s in total with zero net movement; a 40-unit icon dips 10 units.
        coinsIcon.addAction(Actions.sequence(Actions.moveBy(0f, -Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp / 4, 0.1f, Interpolation.pow2In),
                                Actions.moveBy(0f, Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp / 4, 0.15f, Interpolation.pow2Out),
                                Actions.moveBy(0f, -Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp / 4, 0.1f, Interpolation.pow2In),
                                Actions.moveBy(0f, Dimen.COINS_AND_HEARTS_ICON_HEIGHT.hp / 4, 0.15f, Interpolation.pow2Out)
        ))
    }
}
