/*
 * A TextField that, on every draw, tints its nine-patch background by focus and draws its text at
 * its own scale of the style's font. It puts the font's previous scale back afterwards.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable

/**
 * An input field drawn with its style's font at the given scale. Its underline (a nine-patch background)
 * takes primaryColor while the field has the keyboard focus and secondaryColor otherwise.
 */
class StyledLabel(text: String?, style: TextField.TextFieldStyle, private val scale: Float) : TextField(text, style) {
    var primaryColor: Color = Color.WHITE
    var secondaryColor: Color = Color.WHITE

    /** The text the field starts with. */
    var initialText: String
        get() = text
        set(value) = setText(value)

    /**
     * The tint is written into the style's patch on every draw, so fields that share a style each
     * set it just before they draw.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        (style.background as? NinePatchDrawable)?.patch?.color = if (hasKeyboardFocus()) primaryColor else secondaryColor
        val data = style.font.data
        val scaleX = data.scaleX
        val scaleY = data.scaleY
        // The font is shared, so its scale is set only while this field draws.
        data.setScale(scale)
        super.draw(batch, parentAlpha)
        data.setScale(scaleX, scaleY)
    }
}
