/*
 * Holds a BitmapFont with its line height read once at construction.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.graphics.g2d.BitmapFont

class FontInfo(bitmapFont: BitmapFont) {
    @JvmField
    val font = bitmapFont
    val lineHeight = font.data.lineHeight
    val bitmapFont get() = font
}
