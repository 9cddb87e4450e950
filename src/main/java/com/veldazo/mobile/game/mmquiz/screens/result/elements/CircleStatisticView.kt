package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.f.a.a.a_2
import com.badlogic.gdx.f.a.b.h_2
import com.badlogic.gdx.f.a.b.m
import com.badlogic.gdx.f.a.b_2
import com.badlogic.gdx.graphics.Color
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel

/**
 * Circle with the statistic value inside and a caption below; updateStatistic animates the value
 * toward a new count.
 */
class CircleStatisticView(statisticValue: String, labelText: String) : m() {
    /**
     * Shared by the caption offset and its container so both use the same width.
     */
    private val labelWidth = ScreenMetrics.display.density * ScreenMetrics.unitScale * 75f
    private lateinit var circleContainer: b_2
    private lateinit var statisticValueLabel: DistanceFieldLabel

    init {
        circleContainer = h_2().apply {
            // Transform is enabled so the origin and actions set in updateStatistic apply to the
            // drawn circle group.
            setTransform(true)
            val size = ScreenMetrics.display.density * ScreenMetrics.unitScale * 45f
            setSize(size, size)
            this@CircleStatisticView.d_4 = 1F
            val circle = UiFactory
                .createSpriteImage(Assets.instance().circle, size)
            circle.setColor(Color.valueOf("464657"))
            val circleWrapper = com.badlogic.gdx.f.a.b.b_2<b_2>(circle)
            circleWrapper.b(circleWrapper.a_5.width, circleWrapper.a_5.height)
            addActor(circleWrapper)

            val innerCircleFrame = com.badlogic.gdx.f.a.b.b_2<b_2>()
            innerCircleFrame.a(size)
            val innerCircle = com.badlogic.gdx.f.a.b.b_2<b_2>(
                UiFactory
                    .createSpriteImage(Assets.instance().circle, ScreenMetrics.display.density * ScreenMetrics.unitScale * 25f)
            )
            innerCircle.b(innerCircle.a_5.width, innerCircle.a_5.height)
            innerCircle.a(ScreenMetrics.display.density * ScreenMetrics.unitScale * 37f)
            innerCircleFrame.a(innerCircle)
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
            val valueContainer = com.badlogic.gdx.f.a.b.b_2<b_2>(statisticValueLabel)
            valueContainer.b(valueContainer.a_5.width, valueContainer.a_5.height)
            valueContainer.j(-(ScreenMetrics.display.density * ScreenMetrics.unitScale * 1f))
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
        subLabel.a(1)
        UiFactory.withOffset(subLabel, labelWidth, 2)
        subLabel.a(true)
        val subLabelContainer = com.badlogic.gdx.f.a.b.b_2<b_2>(subLabel)
        subLabelContainer.b(subLabelContainer.a_5.width, subLabelContainer.a_5.height)
        subLabelContainer.j(ScreenMetrics.display.density * ScreenMetrics.unitScale * 5f)
        subLabelContainer.e(labelWidth)
        addActor(subLabelContainer)
    }

    fun updateStatistic(correctAnswers: Int, totalAnswers: Float) {
        circleContainer.run {
            // Origin 1 is libGDX Align.center, so the circle's actions are centred on its middle
            // rather than a corner.
            setOrigin(1)
            // The two steps last 0.125 and 0.375, together matching the 0.5 given to animateTo
            // below.
            addAction(
                a_2.a(
                    a_2.c(1.1F, 1.1F, 0.125F, null),
                    a_2.c(1F, 1F, 0.375F, null)
                )
            )
        }
        statisticValueLabel.animateTo(correctAnswers, 0.5F)
    }
}
