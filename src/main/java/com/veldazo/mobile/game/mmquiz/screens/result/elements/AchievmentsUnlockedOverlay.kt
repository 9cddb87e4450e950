/*
 * Shows a queue of unlocked-achievement rows one at a time as a banner over the screen. Holders
 * arrive through the event bus in show() and wait in a thread-safe queue, and processQueue starts
 * the next row only when no row is running. Each row slides in, holds, slides back out, and then a
 * final action removes it and calls processQueue again. That chain keeps going until the queue is
 * empty, and then the overlay fades out. The overlay receives events only between onShow and
 * onDispose.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen as Dimens
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements.AchievementRow
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.ScreenElement
import java.util.concurrent.ConcurrentLinkedQueue

class AchievmentsUnlockedOverlay : ScreenElement() {
    /**
     * The row on screen stays at the head of this queue until its slide-out finishes, so the queue
     * is never empty while a row is running.
     */
    private val eventQueue = ConcurrentLinkedQueue<AchievementHolder>()
    /**
     * This field is non-null while a row is animating. Gating new rows on it keeps them strictly
     * one at a time.
     */
    private var currentAchievementUnlockedEvent: AchievementHolder? = null
    private val container = Container<Actor>().apply {
        fill(1F, fillY)
        // The row fills the full width, and fillY keeps its current value. The negative top
        // padding of two row heights plus two paddings moves the row's layout area upward,
        // relative to where the slide animation moves it.
        pad(Dimens.STANDARD_PADDING.px).padTop(-(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 2 + Dimens.STANDARD_PADDING.px * 2))
    }

    init {
        val rowContainer = Container<Actor>(container)
        rowContainer.prefHeight(Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value)
        rowContainer.fill()
        val overlayContainer = Stack().apply {
            // A translucent band of half a row height plus two paddings sits above a gradient band
            // of half a row height. Together they form the backdrop behind the row.
            val group = VerticalGroup().apply {
                fill(1F)
                expand(true)
            }
            group.addActor(Container<Actor>().apply {
                prefHeight(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 0.5f + Dimens.STANDARD_PADDING.px * 2)
                setBackground(
                    UiFactory
                        .createScaledImage(Assets.instance().emptyRectangle, Color.valueOf("00000055")),
                    true
                )
            })

            group.addActor(Container<Actor>().apply {
                prefHeight(Dimens.ACHIEVEMENT_ROW_HEIGHT.px * 0.5f) //half the height

                setBackground(
                    UiFactory
                        .createScaledImage(Assets.instance().gradient, Color.valueOf("00000055")),
                    true
                )
            })

            addActor(group)
            // The row is added after the backdrop group, so the Stack draws the row on top of it.
            addActor(rowContainer)
        }
        val outerContainer = Container<Actor>(overlayContainer)
        outerContainer.prefHeight(Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value)
        outerContainer.fill(1F, outerContainer.fillY)
        outerContainer.fillX()
        addActor(outerContainer)
        // The overlay starts hidden, and processQueue fades it in when the first holder arrives.
        isVisible = false
    }

    @Subscribe
    @Synchronized
    fun show(event: AchievementHolder) {
        eventQueue.offer(event)
        processQueue()
    }

    @Synchronized
    private fun processQueue() {
        // A call made while a row is running does nothing. The running row's final action calls
        // this method again.
        if (currentAchievementUnlockedEvent == null && eventQueue.isNotEmpty()) {
            if (!isVisible) {
                // Setting alpha to 0 before making the overlay visible lets it fade in from
                // transparent over 0.3 s instead of popping in.
                addAction(
                    Actions.sequence(
                        Actions.alpha(0f, 0f, null),
                        Actions.visible(true),
                        Actions.alpha(1f, 0.3f, null)
                    )
                )
            }
            // The next holder is taken with peek, not poll, so it stays queued until its animation
            // ends.
            currentAchievementUnlockedEvent = eventQueue.peek()
            // Building the row and its actions is posted to the application thread through
            // postRunnable, because show may be called from whichever thread posts the event.
            Gdx.app.postRunnable {
                val achievement = currentAchievementUnlockedEvent!!.achievement
                val row: AchievementRow = AchievementRow(achievement)
                container.setActor(row)
                // Timeline: wait 0.5 s, slide down by a row height plus two paddings over 0.3 s,
                // hold 1.7 s, then slide back up over 0.3 s. That is about 2.8 s per achievement.
                row.addAction(
                    Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.moveBy(0f, -Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value, 0.3f, Interpolation.swing),
                        Actions.delay(1.7f),
                        Actions.moveBy(0f, Dimens.ACHIEVEMENT_ROW_HEIGHT.plus(Dimens.STANDARD_PADDING.px * 2).value, 0.3f, Interpolation.swing),
                        object : Action() {
                            // This action runs once after the slide-out. It drops the finished
                            // holder, clears the current event, and starts the next row or fades
                            // the overlay out. Returning true ends the action.
                            override fun act(delta: Float): Boolean {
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
            // This branch is reached when the queue has drained, for example after the last row's
            // final action. The overlay fades for 0.2 s and is then hidden.
            addAction(
                Actions.sequence(
                    Actions.alpha(0f, 0.2f, null),
                    Actions.visible(false)
                )
            )
        }
    }

    override fun onShow() {
        // The overlay subscribes here, and onDispose unsubscribes it so that no holders reach a
        // disposed overlay.
        EventBus.register(this)
    }

    override fun onDispose() {
        EventBus.unregister(this)
    }
}
