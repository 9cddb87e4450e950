/*
 * Collects a tile's settings through chained setters, then build() turns them into one Table.
 * Sizing is delegated to LiveStatsContainerBuilder, which holds columns, rows and the background
 * color, and build() asks it for the size. Each tile gets its own ValueLabel for the value.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import kotlin.math.roundToLong

/**
 * Builds one live-stats tile: its value (ValueLabel) over its label, on a rounded background. The tile is as wide as
 * columns tiles share the screen's width (rows > 1 spans as many), and square unless a height is given.
 */
class LiveStatsViewBuilder {
    private val layout = LiveStatsContainerBuilder().apply { color = Color.DARK_GRAY }
    /**
     * Must be set through provider() before build(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var provider: StatsProvider
    private var label = ""
    private var foregroundColor = Color.WHITE
    /**
     * The default rounds to a whole number, so 12.6 shows as 13.
     */
    private var formatter: (Double) -> String = { it.roundToLong().toString() }
    private var refreshRate = ValueLabel.RefreshRate.MODERATE

    var valueFontSize = Dimen.LIVE_STATS_LIVE_VALUE_FONT_SIZE.scaled
    var labelFontSize = Dimen.LIVE_STATS_LIVE_LABEL_FONT_SIZE.scaled
    /** The tile's height; 0 makes it square. */
    var height = 0f
    /**
     * Stored in layout rather than here, so that computeSize() sees it.
     */
    var columns: Int
        get() = layout.columns
        set(value) { layout.columns = value }
    var rows: Int
        get() = layout.rows
        set(value) { layout.rows = value }

    fun provider(provider: StatsProvider) = apply { this.provider = provider }
    fun backgroundColor(color: Color) = apply { layout.color = color }
    fun foregroundColor(color: Color) = apply { foregroundColor = color }
    fun label(text: String) = apply { label = text }
    fun formatter(formatter: (Double) -> String) = apply { this.formatter = formatter }
    fun refreshRate(refreshRate: ValueLabel.RefreshRate) = apply { this.refreshRate = refreshRate }

    fun build(): Actor {
        // The size is computed at build time, so changing columns or rows after build() does not
        // change a tile that is already built.
        layout.size = layout.computeSize()
        return Table().apply {
            background = UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, layout.color)
            pad(Dimen.LIVE_STATS_LABEL_PADDING_TOP.scaled, Dimen.LIVE_STATS_LABEL_PADDING_LEFT.scaled,
                    Dimen.LIVE_STATS_LABEL_PADDING_BOTTOM.scaled, Dimen.LIVE_STATS_LABEL_PADDING_RIGHT.scaled)
            add(ValueLabel(provider, formatter, refreshRate, valueFontSize, foregroundColor)).expandX().fillX().row()
            add(UiFactory.createWrappedLabel(label, labelFontSize, Color.WHITE).apply {
                setAlignment(Align.center)
                setWrap(true)
            }).expandX().fillX()
            // A positive height overrides the computed size; 0 or a negative value gives a square
            // of layout.size.
            setSize(layout.size, if (height > 0f) height else layout.size)
        }
    }
}
