/*
 * Eases a float from where it stands now toward a target over a set duration. update advances it
 * by a frame delta, and value is the result to read. setTarget restarts from the value shown now,
 * so a change of target in the middle of a move does not jump. reset jumps straight to a value and
 * marks the move finished. setTarget and update hold the same lock.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.math.MathUtils
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

class Interpolator {
    var value: Float = 0f
    var smooth: Boolean = false

    private val lock: Lock = ReentrantLock()
    private var target: Float = 0f
    private var origin: Float = 0f

    private var offset: Float = 0f
    private var span: Float = 0f

    private var progress: Float = 0f

    private val DEFAULT_DURATION = 1.0f
    private var duration: Float = DEFAULT_DURATION
    /**
     * Because elapsed starts equal to duration, update does no easing after a reset, and value
     * simply follows origin.
     */
    private var elapsed: Float = DEFAULT_DURATION

    var finished: Boolean = true

    fun reset(start: Float) {
        offset = 0f
        target = start.also {
            origin = it
        }
        span = 0f
        progress = 0f
        duration = DEFAULT_DURATION
        elapsed = DEFAULT_DURATION
        finished = true
    }

    fun setTarget(target: Float, duration: Float) {
        lock.lock()
        this.duration = duration
        finished = false

        elapsed = 0f
        // The value shown now is target - span*(1 - progress), so the new move starts from it. For
        // example, origin 0, target 10 and progress 0.4 give a new origin of 4.
        this.origin = this.target - span * (1f - progress)

        this.target = target
        span = this.target - this.origin
        progress = 0f

        lock.unlock()
    }

    /** Moves to target over duration, from the value shown now. */
    fun animateTo(duration: Float, target: Float) = setTarget(target, duration)

    fun snapTo(value: Float) = reset(value)

    fun update(delta: Float) {
        lock.lock()

        if (elapsed < duration) {
            elapsed += delta
            progress = min(1f, elapsed / duration)

            if (progress == 1f) {
                finished = true
            }

            if (smooth) {
                // With smooth set, progress becomes an ease-out. For example, duration 2 and
                // elapsed 0.5 give 0.25, then sin(0.25·π/2) gives about 0.38.
                progress = MathUtils.sin(MathUtils.HALF_PI * progress)
            }

            offset = span * progress
        }
        this.value = origin + offset

        lock.unlock()
    }
}
