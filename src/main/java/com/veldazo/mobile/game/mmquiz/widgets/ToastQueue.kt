/*
 * Shows queued SpriteSpec entries one at a time in a single Toast pinned to the bottom of the
 * parent. Callers add to mQueue and then call showNext. The head entry stays in the queue while it
 * is on screen, and mCurrent marks the toast as busy. Each show fades and slides in, holds for the
 * entry's display seconds and slides out. HideAction then polls the entry and starts the next one.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.model.SpriteSpec
import java.util.concurrent.ConcurrentLinkedQueue

class ToastQueue(slotIndex: Int) : Container<Toast>() {
    val mQueue: ConcurrentLinkedQueue<SpriteSpec> = ConcurrentLinkedQueue()
    private var mCurrent: SpriteSpec? = null
    private val mToast: Toast = Toast()
    private val slot = 1

    init {
        this.setFillParent(true)
        this.padLeft(Dimen.STANDARD_PADDING.getScaled() * 2f)
        this.padRight(Dimen.STANDARD_PADDING.getScaled() * 2f)
        this.setActor(mToast)
        this.align(Align.bottom)
    }

    /**
     * showNext is called both by callers and by HideAction, and the lock keeps the check and the
     * set of mCurrent together.
     */
    @Synchronized
    fun showNext() {
        if (mCurrent == null && mQueue.size != 0) {
            // peek leaves the entry in the queue, so HideAction's poll removes this same entry.
            mCurrent = mQueue.peek()
            // The label text and the actions change on the render thread.
            Gdx.app.postRunnable(Runnable {
                mToast.label.setText(mCurrent!!.getLabel())
                mToast.addAction(toastAction)
            })
        }
    }

    /**
     * The sequence is built fresh for each toast and reads mCurrent, so mCurrent must be set
     * first. The move out goes down by the same distance the move in went up, which returns the
     * toast to its start position.
     */
    private val toastAction: SequenceAction
        get() {
            val action: Action = Actions.alpha(1f, .1f, null)
            val moveIn: Action = Actions.parallel(
                action,
                Actions.moveBy(0.0f, Dimen.TOAST_MOVE_BY_Y.getScaled() * this.slot, .3f, Interpolation.pow3Out)
            )
            val delay: Action = Actions.delay(mCurrent!!.getDisplaySeconds())
            val moveOut: Action = Actions.parallel(
                Actions.alpha(0.0f, .2f, null),
                Actions.moveBy(0.0f, -Dimen.TOAST_MOVE_BY_Y.getScaled() * this.slot, .3f, Interpolation.pow3In)
            )
            return Actions.sequence(moveIn, delay, moveOut, HideAction())
        }

    // Drops the toast that was shown and starts the next one.
    private inner class HideAction : Action() {
        override fun act(delta: Float): Boolean {
            mQueue.poll()
            mCurrent = null
            showNext()
            return true
        }
    }
}
