/*
 * Lets the player rate the current question with two buttons that appear after the answers have
 * animated in. Each QuestionRecord stores the question id and hides the table, and an
 * AnswersAnimatedEvent shows it with a short fade-in. A tap sends the stored id, the up-or-down
 * flag, the country code and the client token to the reports service.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.events.AnswersAnimatedEvent
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.reports.ReportsService

/**
 * Thumbs up and down over the answers once they are revealed: a tap rates the question just played
 * (REST content/question/rate) and hides them until the next reveal.
 */
class RateQuestionTable : BaseTable() {
    /**
     * Stays -1 until the first QuestionRecord arrives. Each record overwrites it, so a tap rates
     * the question that is on screen.
     */
    private var questionId = -1L

    init {
        // Looked up once and shared by the listeners of both buttons.
        val reportService = GenericServiceFactory.getInstance(ReportsService::class.java)
        // true builds the up button and false the down one. The listener captures the flag and
        // sends it as the rating.
        for (positive in listOf(true, false)) {
            val thumb = UiFactory.createSpriteImage(if (positive) Assets.instance().thumbIcon else Assets.instance().thumbDownIcon,
                    Dimen.RESULT_SCREEN_RATE_QUESTION_POPUP_THUMB_ICON_HEIGHT.hp)
            val button = Container(thumb).apply {
                setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("3d3d55")), true)
                touchable = Touchable.enabled
                name = "RateQuestionTable-" + if (positive) "up" else "down"
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // The returned subscription is not kept, so the request is never
                        // cancelled, the tap does not wait for it, and only a failure is printed.
                        reportService.sendReport(questionId, positive, CountryDetector.getCountryCode(), ClientInfo.getClientToken())
                                .subscribe({ }, { it.printStackTrace() })
                        isVisible = false
                    }
                })
            }
            add(button).size(Dimen.GAME_SCREEN_RATE_CONTAINER_WIDTH.hp, Dimen.GAME_SCREEN_RATE_CONTAINER_HEIGHT.hp).space(Dimen.STANDARD_PADDING.hp)
        }
        // Pins the buttons to the lower right of the table's area.
        bottom().right()
        // only the thumbs take taps, so the answers under the table stay reachable
        touchable = Touchable.childrenOnly
        isVisible = false
    }

    @Subscribe
    fun onQuestionStart(event: QuestionRecord) = runOnMainThread {
        questionId = event.question.id
        // Hiding here keeps the buttons from the previous question away until the new answers are
        // revealed.
        isVisible = false
    }

    @Subscribe
    fun onAnswersAnimated(event: AnswersAnimatedEvent) = runOnMainThread {
        isVisible = true
        // Alpha is reset to 0 before the fade, so every reveal fades in from transparent over 0.3
        // s, even if the table was still opaque.
        addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.3f)))
    }

    override fun onShow() = EventBus.register(this)
    override fun onResume() = EventBus.register(this)
    override fun onPause() = EventBus.unregister(this)
    override fun onDispose() = EventBus.unregister(this)
}
