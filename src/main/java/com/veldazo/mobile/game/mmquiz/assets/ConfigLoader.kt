/*
 * Renders an AvatarStyle pixel by pixel into a Pixmap, writes it as a PNG to local storage and
 * frees the Pixmap. Each pixel's distance from the centre picks its colour band and its fade, and
 * the same distance drives both halves of the texture.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * Draws the ring textures of the styled circles (AvatarStyle) and keeps them as PNG files where ProgressCircle and
 * DoubleProgressCircle read them, "/mm-quiz/<cacheKey>.png" under local storage. A texture is radius wide and twice
 * as tall. Its top square is the circle as styled: the stroke at the rim (when drawn), the middle band inside it and
 * the centre (when drawn). Its bottom square is the ring of stroke and middle band as an alpha mask, which the
 * progress shaders colour.
 */
object ConfigLoader {
    @JvmStatic
    fun generateTexture(style: AvatarStyle) {
        // style.radius is used as the texture's width, so the drawn circle's radius is half of it:
        // radius 100 gives a 100x200 pixmap and a circle of radius 50.
        val size = style.radius
        val outer = size / 2f
        // Each width is split in half at its boundary. With outer 50, strokeWidth 4 and
        // middleWidth 10, the stroke band starts at 48 and the middle band at 43.
        val strokeInner = outer - style.strokeWidth / 2f
        val middleInner = strokeInner - style.middleWidth / 2f
        val stroke = Color.valueOf(style.strokeColor)
        val middle = Color.valueOf(style.middleColor)
        val center = if (style.drawCenter) Color.valueOf(style.middleColor) else Color.CLEAR
        val pixmap = Pixmap(size, size * 2, Pixmap.Format.RGBA8888)
        val pixel = Color()
        for (x in 0 until size) for (y in 0 until size) {
            // Half a pixel is added to the distance before banding and fading.
            val distance = UiFactory.distance(outer, outer, x, y) + 0.5f
            // Each band's edge is smoothed over one pixel.
            val edge = 1f - UiFactory.smoothstep(outer - 1f, outer, distance)
            val band = when {
                distance >= strokeInner -> if (style.drawStroke) stroke else Color.CLEAR
                distance >= middleInner -> middle
                else -> center
            }
            pixmap.setColor(pixel.set(band).also { it.a *= edge })
            pixmap.drawPixel(x, y)
            // The mask is opaque white over the stroke and middle bands and zero in the centre,
            // whatever drawStroke or drawCenter say, so the shaders colour only the ring.
            pixmap.setColor(pixel.set(Color.WHITE).also { it.a = if (distance >= middleInner) edge else 0f })
            pixmap.drawPixel(x, size + y)
        }
        // Overwrites any earlier file with the same cacheKey.
        Gdx.files.local("/mm-quiz/" + style.cacheKey + ".png").let { PixmapIO.writePNG(it, pixmap) }
        pixmap.dispose()
    }

    /** Draws the style's texture again, replacing a missing or broken file. */
    @JvmStatic
    fun reload(style: AvatarStyle) = generateTexture(style)
}
