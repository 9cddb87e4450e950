/*
 * Draws a square rounded tile with an orange star above a centred caption. Every size derives from
 * scale, which is the requested width divided by tileSize. Property initializers and init blocks
 * run top to bottom, so the label is built only after padding and innerWidth exist.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * Detailed `star` description
 */
class DetailedStarTile(private val width: Float, label: String) : Container<Actor>() {
    /**
     * background color
     */
    private val backgroundColor = Color.valueOf("3d3d55")

    /**
     * Scale relative to the standard tile size
     */
    private val scale = width / tileSize

    /**
     * Padding grows with the tile: a tile twice tileSize has scale 2, which gives padding 14
     * scaled units and innerWidth = width - 28.
     */
    private val padding = ScreenMetrics.display.density * ScreenMetrics.uiScale * 7f * scale
    private val innerWidth = width - padding * 2f

    init {
        setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, backgroundColor), true)
        size(width)
        pad(padding)
    }

    private val label = UiFactory.createWrappedLabel(label, scale * (ScreenMetrics.display.density * ScreenMetrics.uiScale * 18f)).apply {
        // Fitted through UiFactory.fitLabelToWidth against innerWidth, which is the space left
        // inside both paddings.
        UiFactory.fitLabelToWidth(this, innerWidth, 2)
        setAlignment(Align.center)
    }

    init {
        val image = UiFactory.createSpriteImage(Assets.instance().tileStar, ScreenMetrics.display.density * ScreenMetrics.uiScale * 50f * scale).apply {
            setColor(Color.valueOf("ff9f24"))
        }

        val table = Table().apply {
            this@DetailedStarTile.size(innerWidth)

            this@DetailedStarTile.label.setWrap(true)

            add(image).size(image.width, image.height).spaceBottom(ScreenMetrics.display.density * ScreenMetrics.uiScale * 4f).row()

            // With wrapping on, expandX and fillX make the label take the full column width and
            // break its lines there rather than widen the table.
            add(this@DetailedStarTile.label).expandX().fillX()
        }

        actor = table
    }

    companion object {
        /**
         * Side of empty tile. Square space of content
         */
        val tileSize = ScreenMetrics.display.density * ScreenMetrics.uiScale * 110f
    }
}
