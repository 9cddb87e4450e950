/*
 * Shows a horizontal row of pages that snaps to whole pages. A capture drag listener stores the
 * scroll position at drag start in targetX. Each frame, act compares the live scrollX with that
 * value. Past a threshold it steps currentIndex and starts an eased snap animation; otherwise it
 * recenters the nearest cell once scrolling stops. layout must run while a parent is present,
 * since every cell is sized to the parent's width, and draw paints a dash line under the content
 * that moves at half the scroll speed.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.DragListener
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.MathUtils
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics

class SnapScrollTable(w: Float) : ScrollPane(null)
{
    /**
     * Does nothing, so only the content set in init through super.setActor is ever shown.
     */
    override fun setActor(actor: Actor?) {
    }

    interface Marker

    private var snapPending: Boolean = false
    var onCellChanged: ((Int, Int)->Unit)? = null
    var selectedCell: Marker? = null
    private var unusedOffset = 0f

    /**
     * Reference point for the page-step threshold in act: scrollX at drag start, or the centered
     * resting position set by snapToCell.
     */
    private var targetX = 0f
        set(value) {
            field = value
        }
    /**
     * Index into content's cells of the page currently shown; the checks in act keep it between 0
     * and cells.size - 1.
     */
    private var currentIndex = 0

    private var animating: Boolean = false
    private var animTime = 0f
    private var startX: Float = 0f
    private var endX: Float = 0f
    private var parentWidth = 0f
    private var parentHeight = 0f
    private var parentCenterX = 0f
    private var parentCenterY = 0f
    private var contentWidth = 0f
    private var dashLength = ScreenMetrics.display.unit * ScreenMetrics.scale * 3f
    private var dashLine = TiledDrawable(Assets.getInstance().dashLineRegion)

    var content: Table? = Table()
    init {
        // Flings end after 0.2 s, the same length as the snap animation run in act.
        setFlingTime(0.2f)
       addCaptureListener(object : DragListener()
            {
                override fun dragStart(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                    super.dragStart(event, x, y, pointer)
                    targetX = this@SnapScrollTable.scrollX
                }

                override fun drag(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                    super.drag(event, x, y, pointer)
                }

               override fun dragStop(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                   super.dragStop(event, x, y, pointer)
               }
           })
        // No spacing between cells, so with each cell at parentWidth the pages sit back to back.
        content!!.defaults().space(0.0f)

        super.setActor(content)

    }

    override fun act(delta: Float) {
        super.act(delta)
        if(!animating) {
            // A drag of more than 60 units (60 px when unit * scale is 1) moves one cell forward.
            // onCellChanged receives the old and new index. The first and last cells only snap back.
            if (scrollX - targetX > ScreenMetrics.display.unit * ScreenMetrics.scale * 60f && currentIndex < content!!.cells.size - 1) {
                content?.getCells()?.get(++currentIndex)?.apply {
                    onCellChanged?.invoke(currentIndex - 1, currentIndex)
                    snapToCell(this)
                }
            }
            else if (scrollX - targetX < -(ScreenMetrics.display.unit * ScreenMetrics.scale * 60f) && currentIndex > 0) {
                content?.getCells()?.get(--currentIndex)?.apply {
                    onCellChanged?.invoke(currentIndex + 1, currentIndex)
                    snapToCell(this)
                }
            }
            else if (snapPending && !isPanning() && !isDragging() && !isFlinging()) {
                snapPending = false

                val cellXWidth = width

                // the cell under the middle of the visible area gets centered
                val logicalCellX = width / 2f + scrollX
                var cell: Actor? = null
                // Children are checked in order and the first match is taken; if none matches,
                // scrollX is left as it is.
                for (child in content!!.children) {
                    if (logicalCellX >= child.x-child.width && logicalCellX < child.x + child.width) {
                        cell = child
                        break
                    }

                }
                val closestCell = cell
                if (closestCell != null) {
                    setScrollX(closestCell.x - (cellXWidth - closestCell.width) / 2f)
                }
            } else if (isPanning() || isDragging() || isFlinging())
                snapPending = true
        }
        else {
            animTime += delta
            if (animTime < 0)
                animTime = 0f
            else if (animTime > 0.2f)
                animTime = 0.2f
            // Ease-out curve: at animTime 0.1 the progress is sin(π/4) ≈ 0.707, and it reaches 1
            // at the 0.2 clamp.
            val progress: Float = MathUtils.sin(animTime / 0.2f * MathUtils.HALF_PI)
            setScrollX(startX + (endX - startX) * progress)

            //cancel animation
            if(endX == scrollX)
                animating = false
        }

    }

    private fun snapToCell(cell: Cell<*>){
        animating = true
        animTime = 0f
        // Centers the cell in the pane: a cell at x 720 with width 720 in a pane 800 wide gives
        // 720 - 40 = 680. Setting targetX here makes the next threshold test measure from the new
        // page.
        targetX = cell.actor.x - (width - cell.actor.width) / 2f
        startX = scrollX
        endX = targetX
    }

    override fun layout() {
        // Needs a parent. Each cell gets width(parentWidth), so page size follows the parent's width.
        parentWidth = parent.width
        parentHeight = parent.height
        parentCenterX = parentWidth * 0.5f
        parentCenterY = parentHeight * 0.5f
        contentWidth = parentWidth
        content?.cells?.map { it.width(parentWidth) }

        super.layout()
        debug()
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        batch!!.setColor(Color.valueOf("ffffff"))
        batch.color.a = 0.6f
        // Drawn before the pane content, so the line lies underneath it and shifts by half the
        // scroll distance.
        dashLine.draw(batch, parentCenterX-scrollX*0.5f, parentCenterY, contentWidth, dashLength)
        super.draw(batch, parentAlpha)
    }


}
