/*
 * Builds scene2d widgets, nine-patch drawables and pixel caches for the quiz UI from fonts, atlas
 * regions and textures held by Assets. The label builders turn a requested pixel size into a font
 * scale, size divided by the font's line height, and the measuring helpers lay text out with
 * GlyphLayout after dividing that scale by the font's own scaleX. The cache helpers work on a
 * square Array<IntArray> of RGBA8888 values whose corner at index (size-1, 0) is the center of a
 * circle: fadeCacheEdges clears inside it, tintCache colors a box around it, and paintCacheRing
 * mirrors the cache into four quadrants so that corner lands on a clip point of a Pixmap. Many
 * members are thin overloads that forward to these builders.
 */
package com.veldazo.mobile.game.mmquiz.util

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.FontInfo
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.ScaledLabel
import com.veldazo.mobile.game.mmquiz.widgets.StyledLabel

/**
 * All members live in the companion object, so callers use them as UiFactory.member without
 * creating an instance.
 */
class UiFactory {
    companion object {
        fun createLabel(text: String, size: Float): ScaledLabel = createColoredLabel(text, size, Assets.instance().fonts.normal, Color.WHITE)

        fun createColoredLabel(text: String, size: Float, font: FontInfo, color: Color): ScaledLabel {
            val style = createLabelStyle(font)
            // The scale maps the font's line height onto the requested size, e.g. size 48 with
            // line height 32 gives 1.5; the width and height are multiplied by it before
            // setFontScale.
            val scale = size / font.lineHeight
            return ScaledLabel(text, style, scale).apply {
                this.width = this.width * scale
                this.height = this.height * scale
                this.setFontScale(scale)
                this.color = color
            }
        }

        /**
         * Takes the already scaled value of the Dimen as the text size.
         */
        fun createLabelWithDimens(text: String, dimens: Dimen) = createWrappedLabel(text, dimens.scaled)

        fun createColoredWrappedLabel(text: String, size: Float, color: Color) = createWrappedLabel(text, size, color)

        fun createSizedWrappedLabel(text: String, size: Float) = createWrappedLabel(text, size)

        /**
         * The height is fixed to size and the width follows the region's aspect ratio: a 200x100
         * region at size 50 becomes 100 wide and 50 high.
         */
        fun createSpriteImage(texture: TextureRegion, size: Float) =
            Sprite(texture).apply { this.setAlpha(1f) }
                .let { Image(SpriteDrawable().apply { this.setSprite(it) }).apply {
                    height = size
                    width = (it.width / it.height) * size
                    setOrigin(this.width / 2, this.height / 2)
                } }

        // Fades out the alpha of the cache pixels lying around the given radius
        fun fadeCacheEdges(cache: Array<IntArray>, radius: Float) {
            val size = cache.size
            val tempColor = Color()
            val min = 0f
            val max = size - 1f
            for (x in (min.toInt()..max.toInt())) for (y in (min.toInt()..max.toInt())) {
                val dist = distance(max + 0.5f, min - 0.5f, x, y)
                if(dist <= radius) {
                    Color.rgba8888ToColor(tempColor, cache[x][y])
                    val alpha = smoothstep(radius - 0.5f, radius + 0.5f, dist)
                    tempColor.a = Math.min(alpha, tempColor.a)
                    cache[x][y] = tempColor.toRgba()
                }
            }
        }

        /**
         * Touches only the outerBoxSize-by-outerBoxSize block at the same corner as fadeCacheEdges
         * and measures distances from the same center point.
         */
        fun tintCache(cache: Array<IntArray>, outerBoxSize: Int, color: Color) {
            val min = 0
            val max: Int = cache.size - 1
            val tempColor = Color()
            for (x in ((max - outerBoxSize + 1)..max)) for (y in (min..outerBoxSize - 1)) {

                val dist = distance(max.toFloat() + 0.5f, min - 0.5f, x, y)
                Color.rgba8888ToColor(tempColor, cache[x][y])

                // Tint with some smoothstep
                val alpha = 1f - smoothstep(outerBoxSize - 0.5f, outerBoxSize + 0.5f, dist)
                // A fully transparent cell takes the tint's RGB with the blend alpha rather than
                // the tint's alpha, e.g. outerBoxSize 8 at dist 8.0 gives alpha 0.5.
                if (tempColor.a == 0f)
                    tempColor.set(color.r, color.g, color.b, alpha)
                else if (alpha == 1f)
                    tempColor.set(color)
                else {
                    // Partly covered cells blend toward the tint in proportion to the blend alpha,
                    // so the edge of the tinted circle shades smoothly into the existing pixels.
                    tempColor.r = MathUtils.lerp(tempColor.r, color.r, alpha)
                    tempColor.g = MathUtils.lerp(tempColor.g, color.g, alpha)
                    tempColor.b = MathUtils.lerp(tempColor.b, color.b, alpha)
                    tempColor.a = MathUtils.lerp(tempColor.a, color.a, alpha)
                }

                cache[x][y] = tempColor.toRgba()
            }
        }

        fun createTintedAtlasImage(atlasRegion: TextureAtlas.AtlasRegion, color: Color): NinePatchDrawable {
            return createAtlasImage(atlasRegion).apply {
                // createAtlasImage builds a new NinePatch on each call, so the tint applies only
                // to this drawable.
                this.patch.setColor(color)
            }
        }

        fun createScaledImage(texture: TextureRegion, size: Float): Image {
            return Image(texture).apply {
                // The width is fixed to size and the height follows the aspect ratio: a 200x100
                // region at size 50 becomes 50 wide and 25 high.
                height = size / (texture.regionWidth.toFloat() / texture.regionHeight)
                width = size
                setOrigin(width / 2, height / 2)
            }
        }

        fun createLabelStyleWithColor(color: Color, font: FontInfo): Label.LabelStyle {
            val style = Label.LabelStyle()
            style.font = font.font
            style.fontColor = color
            return style
        }

        fun createLabelStyle(font: FontInfo): Label.LabelStyle {
            val style = Label.LabelStyle()
            style.font = font.font
            return style
        }

        /**
         * Sizes the label the same way as createColoredLabel, but passes the color to
         * DistanceFieldLabel instead of setting it on the label.
         */
        fun createWrappedLabel(text: String, size: Float, color: Color = Color.WHITE, font: FontInfo = Assets.instance().fonts.normal): DistanceFieldLabel {
            val style = createLabelStyle(font)
            val scale = size / font.lineHeight
            return DistanceFieldLabel(text, style, scale, color).apply {
                this.width = this.width * scale
                this.height = this.height * scale
                this.setFontScale(scale)
            }
        }

        fun createBitmapLabel(font: BitmapFont, text: String, size: Float, color: Color): Label {
            val style = Label.LabelStyle()
            style.font = font
            style.fontColor = color

            // The font's raw data line height is used here, e.g. size 24 with line height 48 gives
            // scale 0.5.
            val scale = size / font.data.lineHeight
            return Label(text, style).apply {
                this.width = this.width * scale
                this.height = this.height * scale
                setFontScale(scale)
            }
        }

        fun createStyledLabel(text: String?, size: Float, style: TextField.TextFieldStyle) =
            StyledLabel(text, style, size / style.font.data.lineHeight).apply {
                primaryColor = Color.valueOf("ff2255")
                secondaryColor = Color.valueOf("ff3377")
            }

        fun createAtlasImage(atlasRegion: TextureAtlas.AtlasRegion)
                = NinePatch(atlasRegion, atlasRegion.findValue("split")[0], atlasRegion.findValue("split")[1], atlasRegion.findValue("split")[2], atlasRegion.findValue("split")[3]).let { NinePatchDrawable(it) }

        /**
         * A scroll pane with an empty style that scrolls only vertically and does not bounce past
         * either end.
         */
        fun createContainer(actor: Actor) = ScrollPane.ScrollPaneStyle().let { ScrollPane(actor, it) }.apply {
            setScrollingDisabled(true, false)
            setOverscroll(false, false)
        }

        fun truncateText(font: BitmapFont, text: String, fontScale: Float, width: Float, ending: String): String {
            val temp = GlyphLayout()
            // GlyphLayout measures at the font's current scaleX, so this ratio turns those widths
            // into the widths the label draws at.
            val scale = fontScale / font.data.scaleX
            temp.setText(font, ending)
            val endingWidth = temp.width * scale
            // The target width is converted to unscaled units and floored, e.g. width 100 at scale
            // 0.5 gives 200.
            val unscaledWidth = width / scale
            val maxWidth = MathUtils.floor(unscaledWidth)

            // The text is laid out on one line with no wrapping, so its full width can be compared
            // against the limit.
            temp.setText(font, text, Color.WHITE, Int.MAX_VALUE.toFloat(), Align.left, false)
            return if (temp.width <= maxWidth) text
            else {
                var textWidth = temp.width + endingWidth
                val advances = temp.runs.get(0).xAdvances
                var amountRemoved = 0

                // Drop glyphs from the end until the text and the ending fit
                for (index in advances.size - 1 downTo 1) {
                    amountRemoved++
                    textWidth -= advances.get(index)
                    if (textWidth <= maxWidth) break
                }
                text.substring(0, text.length - amountRemoved) + ending
            }
        }

        fun measureLabelWidth(label: Label): Float {
            val labelScale = label.fontScaleX
            val temp = GlyphLayout()
            // The label's font scale relative to the font's own scale turns the unwrapped layout
            // width into the width the label draws at.
            val scale = labelScale / label.style.font.data.scaleX
            temp.setText(label.style.font, label.text, Color.WHITE, Int.MAX_VALUE.toFloat(), Align.left, false)
            return temp.width * scale
        }

        fun countLabelLines(label: Label, width: Float): Int {
            val temp = GlyphLayout()
            val font = label.style.font
            val fontScale = font.data.scaleX
            // The available width is divided by this relative scale so the wrap happens at the
            // width the label draws at.
            val scale = label.fontScaleX / fontScale
            // Wrapping is on, so each run is one line.
            temp.setText(font, label.text, Color.WHITE, width / scale, Align.center, true)
            return temp.runs.size
        }

        /**
         * Changes only the label's font scale and returns the same label; its width and height are
         * left as they were.
         */
        fun fitLabelToWidth(label: Label, width: Float, maxLines: Int): Label {
            val temp = GlyphLayout()
            val font = label.style.font
            val fontScale = font.data.scaleX
            val stepSize = 0.025f
            var labelScale = label.fontScaleX
            temp.setText(font, label.text, Color.WHITE, width / (labelScale / fontScale), Align.center, true)
            var count = temp.runs.size
            // Steps the label scale down by 0.025 until the wrapped text fits in maxLines; from
            // 1.0 that is at most 40 steps to 0. With maxLines below 1 and non-empty text, the
            // condition never becomes false.
            while (count > maxLines) {
                labelScale -= stepSize
                temp.setText(font, label.text, Color.WHITE, width / (labelScale / fontScale), Align.center, true)
                count = temp.runs.size
            }
            label.setFontScale(labelScale)
            return label
        }

        /**
         * Hermite smoothstep: returns 0 at or below edge0, 1 at or above edge1, and 0.5 halfway
         * between.
         */
        fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
            // Scale, bias and saturate x to 0..1 range
            val clamped = MathUtils.clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f)
            // Evaluate polynomial
            return clamped * clamped * (3 - 2 * clamped)
        }

        /**
         * Euclidean distance from a float point to the integer cell (ix, iy), as used by the cache
         * functions.
         */
        fun distance(fx: Float, fy: Float, ix: Int, iy: Int): Float = Math.sqrt(Math.pow((ix - fx).toDouble(), 2.0) + Math.pow((iy - fy).toDouble(), 2.0)).toFloat()

        fun distance(fx: Float, fy: Float, x: Float, y: Float): Float = Math.hypot((x - fx).toDouble(), (y - fy).toDouble()).toFloat()

        /**
         * Null and empty text count as renderable; otherwise every character needs a glyph in the
         * font.
         */
        fun canRenderText(font: FontInfo, text: String?): Boolean =
                if (text == null) true
                else text.toCharArray().all { font.font.data.getGlyph(it) != null }

        /**
         * The CharArray only provides the length; each index is mapped to the original character,
         * or '?' when the font has no glyph for it, e.g. "a€" without a € glyph becomes "a?".
         */
        fun replaceMissingGlyphs(font: FontInfo, string: String) = CharArray(string.length).mapIndexed { index: Int, char: Char -> if (font.font.data.getGlyph(string.toCharArray()[index]) != null) string.toCharArray()[index] else '?' }.joinToString("")

        fun createFallbackLabel(name: String, font: FontInfo = Assets.instance().fonts.gothamFont, color: Color = Color.WHITE): Label
                = (if (canRenderText(font, name)) font else Assets.instance().fonts.fallback).let {
                    Label(replaceMissingGlyphs(it, name), createLabelStyleWithColor(color, it))
                }

        fun runDelayed(runnable: Runnable, delaySec: Float) {
            // Each call starts a new thread that sleeps for the delay in milliseconds (0.5 s gives
            // 500) and then posts the runnable to Gdx.app.postRunnable, so it runs on the render
            // thread rather than the sleeping one.
            Thread (
                    object: Runnable {
                        override fun run() {
                            Sleeper.sleep((delaySec * 1000f).toLong())
                            Gdx.app.postRunnable(runnable)
                        }
                    }
            ). run {
                start()
            }
        }

        fun pulseActor(actor: Actor, amount: Float) {
            // Centering the origin makes the actor shrink and grow about its middle; because
            // scaleBy is relative, the actor returns to its starting scale after 0.3 s.
            actor.setOrigin(actor.width / 2f, actor.height / 2f)
            actor.addAction(Actions.sequence(
                    Actions.scaleBy(-amount, -amount, 0.15f),
                    Actions.scaleBy(amount, amount, 0.15f)
            ))
        }

        fun copyPixmap(pixmap: Pixmap): Pixmap {
            // Copies pixel by pixel into a new RGBA8888 pixmap of the same size, so the result has
            // that format whatever the source format was.
            val target = Pixmap(pixmap.width, pixmap.height, Pixmap.Format.RGBA8888)
            val colorCache = Color()
            for (x in 0..pixmap.width - 1) for (y in 0..pixmap.height - 1) {
                Color.rgba8888ToColor(colorCache, pixmap.getPixel(x, y))
                target.setColor(colorCache)
                target.drawPixel(x, y)
            }
            return target
        }


        /**
         * The cache cell (size-1, 0) lands on the four pixels touching (clipX, clipY). Each
         * quadrant flips the index along the axes that point away from that corner, e.g. with size
         * 4 and clipX 10 the left quadrants cover x 6..9 with cache x 0..3.
         */
        fun paintCacheRing(pixmap: Pixmap, cache: Array<IntArray>, clipX: Int, clipY: Int) {
            // Mirror the cache into the four quadrants around the clip point

            val cacheSideLength = cache.size

            for (x in (clipX - cacheSideLength..clipX - 1)) for (y in (clipY - cacheSideLength..clipY - 1)) {
                try {
                    // Pixmap.setColor(int) takes the RGBA8888 value stored in the cache, the
                    // format that toRgba produces.
                    pixmap.setColor(cache[x - (clipX - cacheSideLength)][cacheSideLength - (y - (clipY - cacheSideLength)) - 1])
                    pixmap.drawPixel(x, y)
                }
                catch (e: Exception) {
                    // A failure is printed and skipped, so the loop moves on to the next pixel.
                    e.printStackTrace()
                }
            }

            // In the upper-right quadrant both indices are flipped, so cache x runs from size-1
            // down to 0 as x increases.
            for (x in (clipX..clipX + cacheSideLength - 1)) for (y in (clipY - cacheSideLength..clipY - 1)) {
                try {
                    pixmap.setColor(cache[cacheSideLength - (x - (clipX)) - 1][cacheSideLength - (y - (clipY - cacheSideLength)) - 1])
                    pixmap.drawPixel(x, y)

                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // In the lower-right quadrant only x is flipped.
            for (x in (clipX..clipX + cacheSideLength - 1)) for (y in (clipY..clipY + cacheSideLength - 1)) {
                try {
                    pixmap.setColor(cache[cacheSideLength - (x - (clipX)) - 1][(y - (clipY))])
                    pixmap.drawPixel(x, y)

                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // In the lower-left quadrant neither index is flipped.
            for (x in (clipX - cacheSideLength..clipX - 1)) for (y in (clipY..clipY + cacheSideLength - 1)) {
                try {
                    pixmap.setColor(cache[(x - (clipX - cacheSideLength))][(y - (clipY))])
                    pixmap.drawPixel(x, y)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        /** The factory under the other names callers reach it by (Java reads them as static fields). */
        @JvmField val factory = this
        @JvmField val Builder = this
        @JvmField val INSTANCE = this

        /** A label in the base text size. */
        fun createLabel(text: String) = createLabel(text, ScreenMetrics.dimensions.textSize * ScreenMetrics.scale)

        fun createLabel(text: String, size: Float, color: Color) = createColoredLabel(text, size, color)

        fun createColoredLabel(text: String, size: Float, color: Color = Color.WHITE) = createColoredLabel(text, size, Assets.instance().fonts.normal, color)

        /**
         * Unlike createWrappedLabel, this label is built from the given BitmapFont and has
         * wrapping turned on.
         */
        fun createColoredWrappedLabel(font: BitmapFont, text: String, size: Float, color: Color) = createBitmapLabel(font, text, size, color).apply { wrap = true }

        fun createLabelWithDimens(text: String, size: Float, color: Color = Color.WHITE) = createWrappedLabel(text, size, color)

        fun createTextLabel(text: String, size: Float) = createWrappedLabel(text, size)

        fun label(text: String, size: Float, color: Color = Color.WHITE) = createWrappedLabel(text, size, color)

        fun fitToWidth(label: Label, width: Float, maxLines: Int) = fitLabelToWidth(label, width, maxLines)

        fun withOffset(label: Label, width: Float, maxLines: Int) = fitLabelToWidth(label, width, maxLines)

        fun canDisplay(font: FontInfo, text: String?) = canRenderText(font, text)

        /** The region as an image of the given width, its height following the region's aspect ratio. */
        fun createImage(texture: TextureRegion, width: Float) = Image(texture).apply {
            // The height follows the aspect ratio: a 200x100 region at width 60 is 60 by 30.
            setSize(width, width * texture.regionHeight / texture.regionWidth)
            setOrigin(this.width / 2, height / 2)
        }

        fun createImageWithWidth(texture: TextureRegion, width: Float) = createImage(texture, width)

        fun imageOfWidth(texture: TextureRegion, width: Float) = createImage(texture, width)

        /** The region as an image of the given height, its width following the region's aspect ratio. */
        fun createImageWithHeight(texture: TextureRegion, height: Float) = createImage(texture, height * texture.regionWidth / texture.regionHeight)

        fun imageOfHeight(texture: TextureRegion, height: Float) = createImageWithHeight(texture, height)

        fun createDrawable(atlasRegion: TextureAtlas.AtlasRegion) = NinePatchDrawable(createAtlasImage(atlasRegion))

        fun createAtlasImage(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedAtlasImage(atlasRegion, color)

        fun createTintedDrawable(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = NinePatchDrawable(createTintedAtlasImage(atlasRegion, color))

        fun tintedDrawable(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedDrawable(atlasRegion, color)

        fun tinted(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedDrawable(atlasRegion, color)

        fun drawable(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedDrawable(atlasRegion, color)

        fun createStyledLabel(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedDrawable(atlasRegion, color)

        fun createScrollPane(actor: Actor) = createContainer(actor)

        fun createScaledImage(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedDrawable(atlasRegion, color)

        fun createSpriteImage(atlasRegion: TextureAtlas.AtlasRegion, color: Color) = createTintedAtlasImage(atlasRegion, color)

        /**
         * The cast selects the TextureRegion overload, so the call does not resolve back to this
         * function.
         */
        fun createSpriteImage(atlasRegion: TextureAtlas.AtlasRegion, sizeInScaledPx: Float) = createSpriteImage(atlasRegion as TextureRegion, sizeInScaledPx)

        /**
         * Converts the width to Float so the call reaches the Float overload rather than this one.
         */
        fun countLabelLines(label: Label, width: Int) = countLabelLines(label, width.toFloat())

        fun fitLabelToWidth(label: Label, width: Int, maxLines: Int) = fitLabelToWidth(label, width.toFloat(), maxLines)

        fun wrap(actor: Actor) = createContainer(actor)

        /**
         * Maps 0..255 channels onto 0..1 with full alpha, e.g. (255, 51, 0) gives (1, 0.2, 0, 1).
         */
        fun colorFromRGB(r: Int, g: Int, b: Int) = Color(r / 255f, g / 255f, b / 255f, 1f)

        /** A popup's button: the text under the key on a rounded green background, the whole of which takes taps. */
        fun createPopupButton(textKey: String, name: String, onClick: () -> Unit) = Container<Actor>(
                createWrappedLabel(Translations.getInstance().getString(textKey), Dimen.POPUP_BUTTON_TEXT_SIZE.scaled)).apply {
            // With adjustPadding true, the background sets the container's padding, and the pad
            // call after it then replaces that padding with the Dimen values, so the order
            // matters.
            setBackground(createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)
            pad(Dimen.POPUP_BUTTON_PADDING_VERTICAL.scaled, Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.scaled, Dimen.POPUP_BUTTON_PADDING_VERTICAL.scaled, Dimen.POPUP_BUTTON_PADDING_HORIZONTAL.scaled)
            // The name lets Group.findActor look the button up later.
            this.name = name
            UiFactory.onClick(this, onClick)
        }

        /** Makes the actor take taps and run the action on each. */
        fun onClick(actor: Actor, action: () -> Unit) {
            // Without Touchable.enabled, hit detection would skip the actor and the listener would
            // never fire. Each call adds a further listener, so calling this twice runs both
            // actions on each tap.
            actor.touchable = Touchable.enabled
            actor.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) = action()
            })
        }

        /**
         * Packs the channels as RGBA8888 with red in the top byte, truncating each to 0..255, e.g.
         * opaque red gives 0xFF0000FF.
         */
        private fun Color.toRgba() = ((r * 255.0f).toInt() shl 24) or
                ((g * 255.0f).toInt() shl 16) or
                ((b * 255.0f).toInt() shl 8) or
                ((a * 255.0f).toInt())
    }
}
