package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.f.a.b.f_2
import com.badlogic.gdx.f.a.b.i
import com.badlogic.gdx.f.a.b_2
import com.badlogic.gdx.f.a.c.n
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.e_2
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics

/**
 * Pages horizontally through cells and snaps the chosen cell to the centre.
 */
class SnapScrollTable(w: Float) : f_2(null)
{
    /**
     * Does nothing, so only the content set in init through super.a is ever shown.
     */
    override fun a(actor: b_2?) {
    }

    interface Marker

    private var snapPending: Boolean = false
    var onCellChanged: ((Int, Int)->Unit)? = null
    var selectedCell: Marker? = null
    private var unusedOffset = 0f

    private var targetX = 0f
        set(value) {
            field = value
        }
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
    private var dashLine = n(Assets.getInstance().dashLineRegion)

    var content: i? = i()
    init {
        G = 0.2f
       addCaptureListener(object : com.badlogic.gdx.f.a.c.f_2()
            {
                override fun b(event: com.badlogic.gdx.f.a.f_2?, x: Float, y: Float, pointer: Int) {
                    super.b(event, x, y, pointer)
                    // Records where the drag starts; act measures the scroll distance from here.
                    targetX = this@SnapScrollTable.j_3
                }

                override fun c(event: com.badlogic.gdx.f.a.f_2?, x: Float, y: Float, pointer: Int) {
                    super.c(event, x, y, pointer)
                }

               override fun d(event: com.badlogic.gdx.f.a.f_2?, x: Float, y: Float, pointer: Int) {
                   super.d(event, x, y, pointer)
               }
           })
        content!!.defaults().space(0.0f)

        super.a(content)

    }

    override fun act(delta: Float) {
        super.act(delta)
        if(!animating) {
            // A drag of more than 60 units (60 px when unit * scale is 1) moves one cell forward.
            // onCellChanged receives the old and new index. The first and last cells only snap back.
            if (j_3 - targetX > ScreenMetrics.display.unit * ScreenMetrics.scale * 60f && currentIndex < content!!.cells.size - 1) {
                content?.getCells()?.get(++currentIndex)?.apply {
                    onCellChanged?.invoke(currentIndex - 1, currentIndex)
                    snapToCell(this)
                }
            }
            else if (j_3 - targetX < -(ScreenMetrics.display.unit * ScreenMetrics.scale * 60f) && currentIndex > 0) {
                content?.getCells()?.get(--currentIndex)?.apply {
                    onCellChanged?.invoke(currentIndex + 1, currentIndex)
                    snapToCell(this)
                }
            }
            else if (snapPending && !e() && !d() && !f()) {
                snapPending = false

                val cellXWidth = width

                // the cell under the middle of the visible area gets centered
                val logicalCellX = width / 2f + j_3
                var cell: b_2? = null
                for (actor2 in content!!.children) {
                    if (logicalCellX >= actor2.x-actor2.width && logicalCellX < actor2.x + actor2.width) {
                        cell = actor2
                        break
                    }

                }
                val closestCell = cell
                if (closestCell != null) {
                    // For example, a width of 400 and a cell at x 800 that is 200 wide scroll to
                    // 700.
                    a(closestCell.x - (cellXWidth - closestCell.width) / 2f)
                }
            } else if (e() || d() || f())
                snapPending = true
        }
        else {
            animTime += delta
            if (animTime < 0)
                animTime = 0f
            else if (animTime > 0.2f)
                animTime = 0.2f
            // Time is clamped to 0..0.2 s and mapped onto 0..π/2.
            val p: Float = e_2.a(animTime / 0.2f * 1.57079632679489661923f)
            a(startX + (endX - startX) * p)

            //cancel animation
            if(endX == j_3)
                animating = false
        }

    }

    private fun snapToCell(snapNow: Cell<*>){
        animating = true
        animTime = 0f
        // targetX also becomes the new drag baseline, so the next 60-unit threshold is measured
        // from the snapped position.
        targetX = snapNow.actor.x - (width - snapNow.actor.width) / 2f
        startX = j_3
        endX = targetX
    }

    override fun layout() {
        // Needs a parent. Each cell gets b(parentWidth), so page size follows the parent's width.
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
        // The dash line is drawn before the children so it sits behind them. It moves at half the
        // scroll speed.
        dashLine.a(batch, parentCenterX-j_3*0.5f, parentCenterY, contentWidth, dashLength)
        super.draw(batch, parentAlpha)
    }


}
