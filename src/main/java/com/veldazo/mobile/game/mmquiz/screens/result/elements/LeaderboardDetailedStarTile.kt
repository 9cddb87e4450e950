/*
 * Builds a square rounded tile showing a tinted star above a centered title and a colored
 * subtitle, with every size scaled from the requested width. The width becomes a unit relative to
 * the shared base tile size, and that unit scales the padding, the star size and both font sizes,
 * so a tile of any width keeps the same proportions. All content goes into one Table that becomes
 * the container's only child.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class LeaderboardDetailedStarTile (
    private val width: Float,
    title: String,
    subtitle: String,
    colorString: String)
        : Container<Actor>() {

    private val backgroundColor = Color.valueOf("3d3d55")

    /**
     * Ratio of the requested width to the base size: a tile exactly getTileSize() wide gets unit
     * 1, and one twice as wide gets 2, which doubles every unit-scaled size.
     */
    private val unit = width / tileSize
    private val padding = ScreenMetrics.density * ScreenMetrics.scale * 7f * unit
    /**
     * Width left for the labels after padding on both sides; both labels are fitted against it.
     */
    private val innerWidth = width - 2f * padding

    private val titleLabel: Label
    private val subtitleLabel: Label

    companion object {
        private val tileSize = ScreenMetrics.density * ScreenMetrics.scale * 110f
        fun getTileSize() = tileSize
    }

    init {
        setBackground(UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, backgroundColor), true)
        size(width)
        // Comes after setBackground, whose true flag replaces the padding with the drawable's own,
        // so this call restores the unit-scaled padding.
        pad(padding)

        titleLabel = UiFactory.factory.createWrappedLabel(
            text = title,
            unit * (ScreenMetrics.density * ScreenMetrics.scale * 18f)
        )
        UiFactory.factory.fitLabelToWidth(titleLabel, innerWidth, 1)
        titleLabel.setAlignment(Align.center)

        subtitleLabel = UiFactory.factory.createWrappedLabel(
            text = subtitle,
            ScreenMetrics.density * ScreenMetrics.scale * 12f * unit,
            Color.valueOf(colorString)
        )
        UiFactory.factory.fitLabelToWidth(subtitleLabel, innerWidth, 2)

        subtitleLabel.setWrap(true)
        subtitleLabel.setAlignment(Align.center)

        val table = Table().apply {
            this@LeaderboardDetailedStarTile.size(innerWidth)
            titleLabel.setWrap(true)
            val starImage = with(UiFactory.factory) {
                createSpriteImage(
                    atlasRegion = Assets.instance().tileStar,
                    sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 40f * unit
                ).apply {
                    color = Color.valueOf("ff9f24")
                }
            }
            add(starImage).apply {
                // Pins the cell to the image size so the star is not stretched; the gap below it
                // is not multiplied by unit.
                size(starImage.width, starImage.height)
                spaceBottom(ScreenMetrics.density * ScreenMetrics.scale * 4f)
                row()
            }
            add(titleLabel).apply {
                // A wrapping label needs a cell width to wrap within, so each label cell spans the
                // table's full width.
                expandX()
                fillX()
                row()
            }
            add(subtitleLabel).apply {
                expandX()
                fillX()
            }
        }

        this.actor = table
    }
}
