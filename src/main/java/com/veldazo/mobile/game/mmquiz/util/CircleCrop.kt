package com.veldazo.mobile.game.mmquiz.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.shared.gdx.core.util.ext.disposal.Disposables
import kotlin.math.min

/**
 * Takes ownership of the argument: its pixels are read and then the crop source is disposed.
 */
class CircleCrop constructor(private var smooth: Boolean = false, private val radius: Int = Int.MAX_VALUE) : Function1<Pixmap, Pixmap> {
    override fun invoke(t: Pixmap): Pixmap {
        return transformPixmap(t)
    }

    private fun transformPixmap(pixmap: Pixmap): Pixmap {
        var r = pixmap
        var size = min(r.width, r.height)

        // Scale the centered square down to at most radius x radius first
        if (size > radius) {
            with(Pixmap(radius, radius, Pixmap.Format.RGBA8888)) {
                // Copies the centred size x size square, scaled to radius x radius; a 300x200
                // image with radius 100 becomes 100x100.
                drawPixmap(r, ((r.width - size) * 0.5f).toInt(), ((r.height - size) * 0.5f).toInt(), size, size, 0, 0, radius, radius)
                Disposables.dispose(r)
                r = this
            }
            // From here r is the scaled copy (the argument is disposed above), so the dispose below
            // frees this copy.
            size = radius
        }

        with(Pixmap(size, size, Pixmap.Format.RGBA8888)) {
            val startWidth = (r.width - size) / 2
            val startHeight = (r.height - size) / 2
            val endHeight =  startHeight + size
            val sourceCenterX = r.width / 2
            val sourceCenterY = r.height / 2
            val size_half = size/2
            val target = Color()
            // With a 300x200 source and no scaling, size is 200: columns 50..249 and rows 0..199
            // are scanned.
            for (x in startWidth..startWidth + size - 1)
                for (y in startHeight..endHeight - 1) {
                    var d = UiFactory.distance(sourceCenterX.toFloat(), sourceCenterY.toFloat(), x.toFloat(), y.toFloat())
                    // Pixels outside the circle are never drawn.
                    if(d <= size_half) {
                        if(!smooth)
                            drawPixel(x - startWidth, y - startHeight, r.getPixel(x, y))
                        else{
                            // Fade the alpha out over the outermost pixel of the circle
                            var alpha = 1 - UiFactory.smoothstep(size_half -1f, size_half.toFloat(), d)
                            Color.rgba8888ToColor(target, r.getPixel(x, y))
                            target.a = alpha
                            setColor(target)
                            drawPixel(x - startWidth, y - startHeight)
                        }
                    }

                }
            // Frees the pixmap the crop was read from; the returned one is new.
            Disposables.dispose(r)
            return this
        }
    }
}
