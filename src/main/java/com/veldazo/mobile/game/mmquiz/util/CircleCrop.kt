/*
 * Crops a Pixmap to a centered circle, applied as a one-argument function. The largest centered
 * square is first scaled into a new radius by radius pixmap when wider than radius, then each
 * pixel within half its side of the source center is copied into a fresh square pixmap. The
 * argument is disposed on every path, so callers own only the returned pixmap.
 */
package com.veldazo.mobile.game.mmquiz.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.shared.gdx.core.util.ext.disposal.Disposables
import kotlin.math.min

class CircleCrop constructor(private var smooth: Boolean = false, private val radius: Int = Int.MAX_VALUE) : Function1<Pixmap, Pixmap> {
    override fun invoke(pixmap: Pixmap): Pixmap {
        return transformPixmap(pixmap)
    }

    private fun transformPixmap(pixmap: Pixmap): Pixmap {
        var source = pixmap
        var size = min(source.width, source.height)

        // Scale the centered square down to at most radius x radius first
        if (size > radius) {
            with(Pixmap(radius, radius, Pixmap.Format.RGBA8888)) {
                // Example: 300x200 with radius 100 gives size 200; the square starting at (50, 0)
                // is scaled into 100x100.
                drawPixmap(source, ((source.width - size) * 0.5f).toInt(), ((source.height - size) * 0.5f).toInt(), size, size, 0, 0, radius, radius)
                Disposables.dispose(source)
                source = this
            }
            // From here source is the scaled copy (the argument is disposed above), so the dispose below
            // frees this copy.
            size = radius
        }

        with(Pixmap(size, size, Pixmap.Format.RGBA8888)) {
            // For an unscaled 300x200 source: size 200, startWidth 50, startHeight 0, center (150,
            // 100), halfSize 100.
            val startWidth = (source.width - size) / 2
            val startHeight = (source.height - size) / 2
            val endHeight =  startHeight + size
            val sourceCenterX = source.width / 2
            val sourceCenterY = source.height / 2
            val halfSize = size/2
            val target = Color()
            for (x in startWidth..startWidth + size - 1)
                for (y in startHeight..endHeight - 1) {
                    var distance = UiFactory.distance(sourceCenterX.toFloat(), sourceCenterY.toFloat(), x.toFloat(), y.toFloat())
                    // Pixels farther than halfSize are never drawn, which gives the circle its
                    // shape.
                    if(distance <= halfSize) {
                        if(!smooth)
                            drawPixel(x - startWidth, y - startHeight, source.getPixel(x, y))
                        else{
                            // Fade the alpha out over the outermost pixel of the circle
                            var alpha = 1 - UiFactory.smoothstep(halfSize -1f, halfSize.toFloat(), distance)
                            Color.rgba8888ToColor(target, source.getPixel(x, y))
                            // In smooth mode the source alpha is replaced rather than multiplied.
                            target.a = alpha
                            setColor(target)
                            drawPixel(x - startWidth, y - startHeight)
                        }
                    }

                }
            Disposables.dispose(source)
            return this
        }
    }
}
