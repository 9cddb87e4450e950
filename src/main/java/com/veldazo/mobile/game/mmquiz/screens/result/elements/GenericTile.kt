/*
 * Base for square result tiles: a header on top, a content cell the subclass fills, and an
 * optional grey "more" caption with an icon. All sizes scale with size / tileSize. The content
 * cell stays empty during construction and shows createContent's result only once
 * refreshContentHeight is called. This lets overrides use their own properties, which are not yet
 * initialized while this base class's init blocks run.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * Generic info tile with header text some content and caption
 */
abstract class GenericTile(private val size: Float, header: String, showMore: Boolean) : Container<Actor>() {
    /**
     * accent color
     */
    protected val accentColor = Color.valueOf("ff9f24")

    /**
     * background color
     */
    protected val backgroundColor = Color.valueOf("3d3d55")

    /**
     * Scale relative to the standard tile size
     */
    protected val scale = size / tileSize
    /**
     * Side of the tile
     */
    protected val tileWidth = size
    protected val padding = ScreenMetrics.display.density * ScreenMetrics.uiScale * 7f * scale
    private val inset = padding
    /**
     * innerWidth is the side minus padding on both edges: at density 1, uiScale 1 and scale 1 it
     * is 110 - 14 = 96.
     */
    protected val innerWidth = this.size - inset * 2f
    protected val scaledInnerWidth get() = innerWidth
    protected val colorYellow get() = accentColor

    init {
        setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, backgroundColor), true)
        size(this.size)
        pad(inset)
    }

    private val headerLabel = UiFactory.createWrappedLabel(header, scale * (ScreenMetrics.display.density * ScreenMetrics.uiScale * 15f)).apply {
        UiFactory.fitLabelToWidth(this, innerWidth, 1)
    }

    protected val moreLabel = UiFactory.createWrappedLabel(Translations.getInstance().getString("more"), ScreenMetrics.display.density * ScreenMetrics.uiScale * 10f * scale, Color.valueOf("6a6a8a")).apply { setAlignment(Align.right) }

    protected val moreIcon: Image = UiFactory.createSpriteImage(Assets.instance().moreIcon, ScreenMetrics.display.density * ScreenMetrics.uiScale * 10f * scale).apply { setColor(Color.valueOf("6a6a8a")) }

    /**
     * Assigned by the table init below. refreshContentHeight depends on it, and it is set once the
     * constructor has finished.
     */
    private lateinit var contentCell: Cell<Actor>

    abstract fun createContent(): Actor

    fun refreshContentHeight() {
        // Each call builds a fresh content actor and replaces the previous one in the same cell,
        // so the header and caption rows stay in place.
        contentCell.setActor(createContent())
    }

    init {
        val table = Table().apply {
            this@GenericTile.size(innerWidth)

            top()

            add(headerLabel).expandX().colspan(2).row()

            // This expanding cell spans both columns and takes the height between the header and
            // the optional caption row, with the content centred in it.
            contentCell = add().expand().center().colspan(2)

            row()

            // Without showMore the table holds only the header and content rows.
            if (showMore) {
                add(moreLabel).expandX().fill().right().spaceRight(ScreenMetrics.display.density * ScreenMetrics.uiScale * 3f).center()
                add(moreIcon).size(moreIcon.width, moreIcon.height).row()
            }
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
