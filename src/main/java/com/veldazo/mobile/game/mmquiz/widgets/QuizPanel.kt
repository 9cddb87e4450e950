/*
 * Stacks a snapping scroll table of pages above a row of dot indicators, with one dot for each
 * page. addPage appends a dot and its page in the same order, so the indices the table passes to
 * onCellChanged point to the matching dots. The first dot added starts in the active color and
 * later dots start dim. On a page change, the old dot fades to dim and the new one to active over
 * 0.1 seconds.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory

private val DIM_COLOR: Color = Color.valueOf("1b1b25")
private val ACTIVE_COLOR: Color = Color.valueOf("25beab")

internal class QuizPanel : VerticalGroup() {
    private val mContentTable: SnapScrollTable = SnapScrollTable(0f).apply {
        // fill is called on the panel, not on the table, while this field is set up.
        this@QuizPanel.fill(1f)
    }

    private val mIndicatorTable: HorizontalGroup = HorizontalGroup().apply {
        space(ScreenMetrics.screen.density * ScreenMetrics.scale * 4f)
        expand(true)
        fill(1f)
    }

    val contentContainer: Container<Actor>
    private var pageIndex = 0

    init {
        contentContainer = Container<Actor>(mContentTable).apply {
            // The preferred size is the table's size at this moment and is not updated later.
            this.prefSize(actor.width, actor.height)
            fill()
        }
        // The casts assume every indicator child is a Container<Image>, which addPage keeps true.
        // An index with no dot would throw.
        mContentTable.onCellChanged = { fromIndex, toIndex ->
            // fade old indicator to dim and new indicator to light color
            val oldDot = (mIndicatorTable.children.get(fromIndex) as Container<Image>).actor
            oldDot.addAction(Actions.color(DIM_COLOR, .1f, null))
            val newDot = (mIndicatorTable.children.get(toIndex) as Container<Image>).actor
            newDot.addAction(Actions.color(ACTIVE_COLOR, .1f, null))
        }

        addActor(contentContainer)

        addActor(Container<HorizontalGroup>(mIndicatorTable).apply {
            prefSize(actor.width, actor.height)
            // The indicator row is twice the 10-unit dot size, and both are scaled by density
            // times scale.
            prefHeight(ScreenMetrics.screen.density * ScreenMetrics.scale * 20f)
            align(Align.center)
        })
        fill(1f)
        expand(true)
    }

    fun add(page: Actor) = addPage(page)

    fun addPage(page: Actor) {
        val dot = UiFactory.createSpriteImage(
            Assets.instance().smallCircle,
            ScreenMetrics.screen.density * ScreenMetrics.scale * 10f
        )
        dot.setColor(if (pageIndex == 0) ACTIVE_COLOR else DIM_COLOR)
        mIndicatorTable.addActor(
            Container<Image>(dot).apply {
                this.prefSize(actor.width, actor.height)
            })

        // content must be non-null here, or the !! throws.
        mContentTable.content!!.add(page)
            .expandY()
            .fillY()
        // pageIndex only decides whether the dot being added is the first.
        pageIndex++
    }
}
