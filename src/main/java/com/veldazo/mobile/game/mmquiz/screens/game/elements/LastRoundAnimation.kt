/*
 * Plays a banner that slides up, waits and fades out, on request, without taking taps. The banner
 * is built once and reused. prepare() cancels any running actions and hides it, and
 * startAnimation() plays a sound and queues a new action sequence. Both run inside
 * runOnMainThread.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * The "last round" banner before the tenth question: prepare() hides it, startAnimation() (or
 * start()) slides it in over the answers and out again.
 */
class LastRoundAnimation : BaseTable() {
    private val banner = Container(UiFactory.createLabel(Translations.instance().getString("last_round"), Dimen.RESULT_SCREEN_LARGE_TEXT_SIZE.hp)).apply {
        setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("ff9f24")), true)
        pad(Dimen.STANDARD_PADDING.hp)
    }

    init {
        // Taps pass through, so the banner never blocks what lies under it.
        touchable = Touchable.disabled
        add(banner)
        prepare()
    }

    fun prepare() = runOnMainThread {
        // Clearing first means a sequence still running from an earlier call cannot make the
        // banner visible again after it has been hidden.
        banner.clearActions()
        banner.isVisible = false
    }

    fun startAnimation() = runOnMainThread {
        SoundPlayer.instance.play(Assets.instance().sounds.alarm3)
        // Each run resets alpha and position before showing the banner, so every run starts from
        // the same place. It rises by the question image height in 0.3 s, stays for 1.5 s and
        // fades for 0.3 s, about 2.1 s in all, then hides.
        banner.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveTo(0f, 0f), Actions.visible(true),
                Actions.parallel(Actions.fadeIn(0.3f), Actions.moveBy(0f, Dimen.GAME_SCREEN_QUESTION_IMAGE_HEIGHT.hp, 0.3f, Interpolation.pow2Out)),
                Actions.delay(1.5f), Actions.fadeOut(0.3f), Actions.visible(false)))
    }

    fun start() = startAnimation()
}
