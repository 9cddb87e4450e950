/*
 * Builds a pill-shaped badge that shows "+N" and a coin icon on a dark background. A Stack layers
 * two circles under a rectangular box of the same tint. The circles are shifted half their
 * diameter past the left and right edges, so their outer halves cap the box's square ends. The box
 * holds a horizontal group with the amount label and the icon, and the whole view is fixed to the
 * circle height.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * Coins gained info inside the circle
 */
class CoinsGainedView(coins: Int): Container<Actor>() {
    /**
     * Circle diameter in scaled units: with density 2 and uiScale 1 it is 60, so each circle
     * overhangs its edge by 30.
     */
    private val circleSize = ScreenMetrics.display.density * ScreenMetrics.uiScale * 30f

    /**
     * background color, tint for circles and coins box
     */
    private val backgroundColor = Color.valueOf("1d1d2a")

    init {
        val root = Stack()


        Container<Actor>(UiFactory.createSpriteImage(Assets.instance().circle, circleSize).apply { setColor(backgroundColor) }).apply {
            prefSize(actor.width, actor.height)
            // Negative right padding of half the diameter places this circle's right half outside
            // the stack, which forms the rounded right end.
            padRight(-circleSize * 2f / 4f)
            align(Align.right)
            root.addActor(this)
        }

        Container<Actor>(UiFactory.createSpriteImage(Assets.instance().circle, circleSize).apply { setColor(backgroundColor) }).apply {
            prefSize(actor.width, actor.height)
            padLeft(-circleSize * 2f / 4f)
            align(Align.left)
            root.addActor(this)
        }

        // Added after both circles, so the Stack draws it on top of them and it covers their inner
        // halves. It is 2 units shorter than the circles.
        val coinBox = Container<Actor>().apply {
            height(circleSize - 2f)
            setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, backgroundColor), true)
        }

        val offsetGroup = HorizontalGroup().apply {
            // These negative paddings let the label and icon reach slightly past the group's left,
            // right and top bounds.
            padLeft(-(ScreenMetrics.display.density * ScreenMetrics.uiScale * 3f))
            padRight(-(ScreenMetrics.display.density * ScreenMetrics.uiScale * 1f))
            padTop(-(ScreenMetrics.display.density * ScreenMetrics.uiScale * 1f))
            align(Align.center)
        }

        offsetGroup.addActor(UiFactory.createWrappedLabel("+" + coins.toString(), ScreenMetrics.display.density * ScreenMetrics.uiScale * 16f, Color.valueOf("ffcb15")))
        offsetGroup.addActor(Container<Actor>(UiFactory.createSpriteImage(Assets.instance().coinsIcon, ScreenMetrics.display.density * ScreenMetrics.uiScale * 16f)).apply {
            prefSize(actor.width, actor.height)
            padLeft(ScreenMetrics.display.density * ScreenMetrics.uiScale * 5f)
            padBottom(-(ScreenMetrics.display.density * ScreenMetrics.uiScale * 2f))
        })

        offsetGroup.toFront()

        coinBox.actor = offsetGroup

        root.addActor(coinBox)

        actor = root
        height(circleSize)
    }


}
