package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.f.a.a.a_2
import com.badlogic.gdx.f.a.b.b_2
import com.badlogic.gdx.f.a.b.h_2
import com.badlogic.gdx.f.a.b.m
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.d_2
import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen as Dimens
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements.AchievementRow
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.ScreenElement
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Shows unlocked achievements one at a time; events that arrive while a row is on screen wait in
 * the queue until its action sequence ends.
 */
class AchievmentsUnlockedOverlay : ScreenElement() {
    private val eventQueue = ConcurrentLinkedQueue<AchievementHolder>()
    private var currentAchievementUnlockedEvent: AchievementHolder? = null
    private val container = b_2<com.badlogic.gdx.f.a.b_2>().apply {
        b = 1F
        i(Dimens.STANDARD_PADDING.px).j(-(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 2 + Dimens.STANDARD_PADDING.px * 2))
    }

    init {
        val rowContainer = b_2<com.badlogic.gdx.f.a.b_2>(container)
        rowContainer.f(Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value)
        rowContainer.a()
        val overlayContainer = h_2().apply {
            val group = m().apply {
                d_4 = 1F
                b = true
            }
            group.addActor(b_2<com.badlogic.gdx.f.a.b_2>().apply {
                f(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 0.5f + Dimens.STANDARD_PADDING.px * 2)
                a(
                    UiFactory
                        .createScaledImage(Assets.instance().emptyRectangle, Color.valueOf("00000055")),
                    true
                )
            })

            group.addActor(b_2<com.badlogic.gdx.f.a.b_2>().apply {
                f(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 0.5f) //half the height

                a(
                    UiFactory
                        .createScaledImage(Assets.instance().gradient, Color.valueOf("00000055")),
                    true
                )
            })

            addActor(group)
            addActor(rowContainer)
        }
        val outerContainer = b_2<com.badlogic.gdx.f.a.b_2>(overlayContainer)
        outerContainer.f(Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value)
        outerContainer.b = 1F
        outerContainer.b()
        addActor(outerContainer)
        // Starts hidden; the first queued event triggers the entry sequence in processQueue.
        isVisible = false
    }

    /**
     * Synchronized together with processQueue so two callers cannot both claim the head of the
     * queue.
     */
    @com.b.b.h_2
    @Synchronized
    fun show(event: AchievementHolder) {
        eventQueue.offer(event)
        processQueue()
    }

    @Synchronized
    private fun processQueue() {
        // Only one row at a time: a new one starts only when none is current and something is
        // queued.
        if (currentAchievementUnlockedEvent == null && eventQueue.isNotEmpty()) {
            // The entry sequence runs only while hidden, so consecutive rows do not restart it.
            if (!isVisible) {
                addAction(
                    a_2.a(
                        a_2.b(0f, 0f, null),
                        a_2.a(true),
                        a_2.b(1f, 0.3f, null)
                    )
                )
            }
            // Peek, not poll: the event stays queued until its row finishes, so the emptiness
            // checks still count it as pending.
            currentAchievementUnlockedEvent = eventQueue.peek()
            // The row is built on the libGDX render thread, which postRunnable runs it on.
            Gdx.app.postRunnable {
                val achievement = currentAchievementUnlockedEvent!!.achievement
                val row: AchievementRow = AchievementRow(achievement)
                container.a(row)
                row.addAction(
                    a_2.a(
                        a_2.b(0.5f),
                        a_2.b(0f, -Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value, 0.3f, d_2.K),
                        a_2.b(1.7f),
                        a_2.b(0f, Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value, 0.3f, d_2.K),
                        object : com.badlogic.gdx.f.a.a_2() {
                            // Runs last in the row's sequence: drops the finished event, frees the
                            // slot, then starts the next row or hides the overlay.
                            override fun a(delta: Float): Boolean {
                                eventQueue.poll()
                                currentAchievementUnlockedEvent = null
                                processQueue()
                                return true
                            }
                        }
                    )
                )
            }
        } else if (eventQueue.isEmpty()) {
            addAction(
                a_2.a(
                    a_2.b(0f, 0.2f, null),
                    a_2.a(false)
                )
            )
        }
    }

    /**
     * Listens on the event bus from show until dispose.
     */
    override fun onShow() {
        EventBus.register(this)
    }

    override fun onDispose() {
        EventBus.unregister(this)
    }
}
