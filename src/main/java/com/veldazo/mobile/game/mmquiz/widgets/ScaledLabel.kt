/*
 * Drives the label's text from counterAnimation. While counting, every act advances the animation
 * by the frame's delta and shows its value cut to a whole number. The two setValue overloads are
 * the entry points; animateValue, animateTo and reset all lead to them.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Label

/**
 * A distance-field label drawn at a scale of its font. Once given a value it shows it as a whole number,
 * counting to a new value over a duration (counterAnimation runs in act).
 */
open class ScaledLabel(text: CharSequence, style: Label.LabelStyle, scale: Float) : DistanceFieldLabel(text, style, scale) {
    val counterAnimation = Interpolator()
    /**
     * False until a value is given, so text set directly is not overwritten in act; once true, it
     * stays true.
     */
    private var counting = false

    /** The number shown now, while counting too. */
    val value: Float get() = counterAnimation.value

    fun currentValue() = value

    /** Shows the value at once. */
    fun setValue(value: Int) {
        counting = true
        counterAnimation.reset(value.toFloat())
        counterAnimation.update(0f)
        setText(value.toString())
    }

    /** Counts from the number shown to the value over duration seconds. */
    fun setValue(value: Int, duration: Float) {
        counting = true
        counterAnimation.setTarget(value.toFloat(), duration)
    }

    fun animateValue(value: Int, duration: Float) = setValue(value, duration)

    override fun animateTo(value: Int, duration: Float) = setValue(value, duration)

    override fun reset() = setValue(0)

    override fun act(delta: Float) {
        super.act(delta)
        if (counting) {
            counterAnimation.update(delta)
            // toInt truncates, so 9.8 shows as 9 until the count reaches 10.
            setText(value.toInt().toString())
        }
    }
}
