/*
 * Reads and writes a sprite's tweened values for the Tween Engine. POSITION uses two values, x and
 * y. Any other type uses one value, the alpha of the sprite's color.
 */
package com.veldazo.mobile.game.mmquiz.tween.accessor

import aurelienribon.tweenengine.TweenAccessor
import com.badlogic.gdx.graphics.g2d.Sprite

/** Lets the Tween Engine animate a sprite's position (x, y) or its value, the alpha it is drawn with. */
class SpriteAccessor : TweenAccessor<Sprite> {
    /**
     * The returned number tells the engine how many slots of returnValues were filled.
     */
    override fun getValues(target: Sprite, tweenType: Int, returnValues: FloatArray): Int = when (tweenType) {
        POSITION -> {
            returnValues[0] = target.x
            returnValues[1] = target.y
            2
        }
        else -> {
            returnValues[0] = target.color.a
            1
        }
    }

    override fun setValues(target: Sprite, tweenType: Int, newValues: FloatArray) = when (tweenType) {
        POSITION -> target.setPosition(newValues[0], newValues[1])
        else -> target.setAlpha(newValues[0])
    }

    companion object {
        private const val POSITION = 1
        private const val VALUE = 2

        @JvmStatic fun typePosition() = POSITION
        /**
         * These expose the private type numbers to Java code that builds tweens.
         */
        @JvmStatic fun typeValue() = VALUE
    }
}
