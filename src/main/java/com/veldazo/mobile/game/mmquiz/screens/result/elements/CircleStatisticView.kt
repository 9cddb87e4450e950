/*
 * Draws a circular statistic badge with a caption underneath. The badge layers an outer circle, an
 * inner circle and a value label in a transformable Stack. The caption is a centred, wrapped label
 * of fixed width. updateStatistic briefly pulses the whole circle stack and at the same time
 * animates the value label to the new count.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel

class CircleStatisticView(statisticValue: String, labelText: String) : VerticalGroup() {
    /**
     * The caption wraps at this width of 75 scaled units, and its container uses the same value as
     * its preferred width.
     */
    private val labelWidth = ScreenMetrics.display.density * ScreenMetrics.unitScale * 75f
    /**
     * These two fields are assigned in init and kept so that updateStatistic can reach the circle
     * stack and the value label after construction.
     */
    private lateinit var circleContainer: Actor
    private lateinit var statisticValueLabel: DistanceFieldLabel

    init {
        circleContainer = Stack().apply {
            // The scale actions in updateStatistic only show on the children if transform is
            // enabled. With transform off, a Group draws its children without applying its own
            // scale.
            setTransform(true)
            val size = ScreenMetrics.display.density * ScreenMetrics.unitScale * 45f
            setSize(size, size)
            // This call targets the outer VerticalGroup, not the Stack, so that each of the
            // group's rows fills its width.
            this@CircleStatisticView.fill(1F)
            val circle = UiFactory
                .createSpriteImage(Assets.instance().circle, size)
            circle.setColor(Color.valueOf("464657"))
            val circleWrapper = Container<Actor>(circle)
            circleWrapper.prefSize(circleWrapper.actor.width, circleWrapper.actor.height)
            addActor(circleWrapper)

            val innerCircleFrame = Container<Actor>()
            innerCircleFrame.size(size)
            // The inner sprite is 25 units but its container is 37 units. Without fill, the sprite
            // stays at 25 units and is centred in that box. The frame is sized to the outer
            // circle, so it centres the whole arrangement inside the stack.
            val innerCircle = Container<Actor>(
                UiFactory
                    .createSpriteImage(Assets.instance().circle, ScreenMetrics.display.density * ScreenMetrics.unitScale * 25f)
            )
            innerCircle.prefSize(innerCircle.actor.width, innerCircle.actor.height)
            innerCircle.size(ScreenMetrics.display.density * ScreenMetrics.unitScale * 37f)
            innerCircleFrame.setActor(innerCircle)
            addActor(innerCircleFrame)

            val valueLabel = UiFactory
                .createLabel(
                    statisticValue,
                    ScreenMetrics.display.density * ScreenMetrics.unitScale * 18f
                )
            UiFactory.withOffset(valueLabel, ScreenMetrics.display.density * ScreenMetrics.unitScale * 25f, 1)
            valueLabel.setColor(Color.valueOf("f52853"))
            statisticValueLabel = valueLabel
            statisticValueLabel.reset()
            val valueContainer = Container<Actor>(statisticValueLabel)
            valueContainer.prefSize(valueContainer.actor.width, valueContainer.actor.height)
            valueContainer.padTop(-(ScreenMetrics.display.density * ScreenMetrics.unitScale * 1f))
            addActor(valueContainer)
        }
        addActor(circleContainer)

        // sub-label
        val subLabel = UiFactory
            .createLabel(
                labelText,
                14f * (ScreenMetrics.display.density * ScreenMetrics.unitScale),
                Color.valueOf("69698d")
            )
        // Centre alignment with wrapping breaks long captions onto several lines inside
        // labelWidth. The prefWidth below overrides the width taken from the label.
        subLabel.setAlignment(Align.center)
        UiFactory.withOffset(subLabel, labelWidth, 2)
        subLabel.setWrap(true)
        val subLabelContainer = Container<Actor>(subLabel)
        subLabelContainer.prefSize(subLabelContainer.actor.width, subLabelContainer.actor.height)
        subLabelContainer.padTop(ScreenMetrics.display.density * ScreenMetrics.unitScale * 5f)
        subLabelContainer.prefWidth(labelWidth)
        addActor(subLabelContainer)
    }

    fun updateStatistic(correctAnswers: Int, totalAnswers: Float) {
        circleContainer.run {
            // The circle's actions are centred on its middle rather than a corner.
            setOrigin(Align.center)
            // The pulse grows the circle to 110% in 0.125 s and settles back to 100% in 0.375 s.
            // The 0.5 s total matches the label's count animation.
            addAction(
                Actions.sequence(
                    Actions.scaleTo(1.1F, 1.1F, 0.125F, null),
                    Actions.scaleTo(1F, 1F, 0.375F, null)
                )
            )
        }
        // The label counts toward correctAnswers over 0.5 s.
        statisticValueLabel.animateTo(correctAnswers, 0.5F)
    }
}
