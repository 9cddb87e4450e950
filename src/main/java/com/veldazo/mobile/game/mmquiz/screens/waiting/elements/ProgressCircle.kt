/*
 * Draws a square avatar image with a circular progress ring over it and two dots: one fixed at the
 * top of the ring and one that follows the current progress. The texture comes from a local PNG
 * named by config.cacheKey. Its top square is drawn normally and its bottom square goes through a
 * shared shader that receives the progress angle, alpha and two colors. If the file is missing or
 * cannot be read, a background thread asks ConfigLoader to reload the config and an empty pixel is
 * shown instead. layout sizes the actor and places the dots through updateLayout, act advances
 * progressAnimation and moves the trailing dot, and draw switches the batch to the shader for the
 * ring only.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.AvatarStyle
import com.veldazo.mobile.game.mmquiz.assets.ConfigLoader
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ErrorRecord
import com.veldazo.mobile.game.mmquiz.runOnMainThreadAndWait
import com.veldazo.mobile.game.mmquiz.widgets.Interpolator
import com.shared.mobile.game.tools.gdx.utils.Disposer

class ProgressCircle(private val config: AvatarStyle) : Image(), Lifecycle {

    /**
     * Width and height of both dots, taken from the dot sprite's height in updateLayout.
     */
    private var indicatorSize: Float = 0F

    /**
     * Every instance gets the same program from the companion.
     */
    private val shaderInstance: ShaderProgram = loadShader()
    @JvmField
    val progressAnimation = Interpolator()
    /**
     * Last value given to setProgress, so that layout places the trailing dot there again.
     */
    private var progress: Float = 0f
    /**
     * Distance from the centre to the middle of the ring along y, which act rotates to place the
     * trailing dot.
     */
    private var baseOffset: Float = 0F

    /**
     * Transparent until setFillColor is called; it tints both dots and is also sent to the shader
     * as progColor.
     */
    private var fillColor = Color(0f, 0f, 0f, 0f)
    private val middleColor: Color

    /**
     * Reused scratch vector for the dot positions, so no new vector is made each frame.
     */
    private val offset = Vector2()

    /**
     * When false, the angle wraps, so progress 1.25 gives the same angle as 0.25; when true, it
     * keeps growing past 2π.
     */
    @JvmField
    var looping = false

    /**
     * Lower-left corner of the trailing dot in local coordinates.
     */
    private var trailX: Float = 0F
    private var trailY: Float = 0F

    private val dotSprite: Sprite
    private var progressRegion: TextureRegion
    private var angle: Float = 0F
    /**
     * Only ever set to false here; while false, act advances the animation by the frame time.
     */
    private var timeDriven: Boolean = false
    private var texture: Texture? = null
    /**
     * Hides only the plain image; the ring and the dots are still drawn.
     */
    private var hidden: Boolean = false
    private var scale: Float = 0F
    private var indicatorX: Float = 0F
    private var indicatorY: Float = 0F
    /**
     * Lets act skip the rotation when progress has not changed since the last frame.
     */
    private var lastProgress: Float = 0F

    companion object {
        private var radianLocation: Int = 0
        private var alphaLocation: Int = 0
        private var colorLocation: Int = 0
        private var progColorLocation: Int = 0
        /**
         * Cleared before compiling, so only the first call builds the program and later calls
         * return shaderField.
         */
        private var shaderPending = true

        private lateinit var shaderField: ShaderProgram

        private val logger = Logger2(ProgressCircle::class.java, Logger2.LogLevel.WARN)

        // The shader is compiled once on the main thread and shared by all instances
        @JvmStatic
        fun loadShader(): ShaderProgram {
            if (shaderPending) {
                shaderPending = false
                var loadedShader: ShaderProgram? = null
                // The uniform locations below are read after this block, which depends on
                // loadedShader having been assigned inside it.
                runOnMainThreadAndWait {
                    try {
                        loadedShader = ShaderProgram(Gdx.files.internal("shaders/def_shader.vert"), Gdx.files.internal("shaders/progress.frag"))
                    } catch (e: Exception) {
                        System.out.println("shader not created")
                    }
                    if (!loadedShader!!.isCompiled)
                        Gdx.app.error("circle progress bar shaderEnds", "\n\n>> > compilation failed:\n" + loadedShader!!.getLog() + " < <<\n\n")
                }
                // With pedantic off, setting a uniform that the program lacks does not throw.
                ShaderProgram.pedantic = false
                alphaLocation = loadedShader!!.getUniformLocation("alpha")
                radianLocation = loadedShader!!.getUniformLocation("radian")
                colorLocation = loadedShader!!.getUniformLocation("color")
                progColorLocation = loadedShader!!.getUniformLocation("progColor")
                shaderField = loadedShader!!
            }
            return shaderField
        }
    }

    /**
     * Loads the texture and builds its two regions, or falls back to the empty pixel and starts a
     * reload.
     */
    init {
        val textureFile = Gdx.files.local("/mm-quiz/" + config.cacheKey + ".png")

        var regionPlaceHolder: TextureRegion = Assets.instance().emptyPixel

        progressRegion = Assets.instance().emptyPixel
        if (textureFile.exists()) {
            try {
                texture = Texture(textureFile, Pixmap.Format.RGBA8888, false)
                texture!!.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                // Top square of the texture is the plain image, bottom square is drawn through the progress shader
                regionPlaceHolder = TextureRegion(texture, 0, 0, texture!!.getWidth(), texture!!.getWidth())

                // Example: a 256x512 texture gives the plain region at y 0 and the progress region
                // at y 256, both 256x256.
                progressRegion = TextureRegion(texture, 0, texture!!.getHeight() - texture!!.getWidth(), texture!!.getWidth(), texture!!.getWidth())

            } catch (e: Exception) {
                // The config reload runs off the current thread, and the unreadable file is
                // deleted below.
                val runnable = Runnable {
                    ConfigLoader.reload(config)
                }
                Thread(runnable).start()

                logger.error("texture not created", e)
                textureFile.delete()
                e.printStackTrace()
            }
        } else {
            logger.warn("texture file not exists")
            EventBus.post(ErrorRecord("ProgressCircle", "texture file not exists"))

            val runnable = Runnable {
                try {
                    ConfigLoader.reload(config)
                } catch (e: Exception) {
                    EventBus.post(ErrorRecord("ProgressCircle", "texture not generated", e))
                }

            }
            Thread(runnable).start()
        }

        // Shows the empty pixel unless the texture loaded without error.
        setDrawable(TextureRegionDrawable(regionPlaceHolder))

        middleColor = Color.valueOf(config.middleColor)

        dotSprite = Sprite(TextureRegion(Assets.instance().progressDot))
        dotSprite.setOriginCenter()
    }

    override fun act(delta: Float) {
        super.act(delta)
        // Uses the frame time from Gdx.graphics rather than the delta argument.
        if (!timeDriven) progressAnimation.update(Gdx.graphics.getDeltaTime())

        val progress = progressAnimation.value

        // Example: progress 0.25 gives π/2.
        angle = progress * MathUtils.PI2
        if (!looping) angle %= MathUtils.PI2

        if (lastProgress != progress) {
            offset.set(0f, baseOffset)
            // Negative degrees turn clockwise: at progress 0.25 the vector (0, r) becomes (r, 0),
            // so the dot moves from the top to the right. Both axes use imageHeight, which relies
            // on the actor being square.
            offset.rotateDeg(-360f * progress)
            trailX = imageHeight / 2 + offset.x - dotSprite.getOriginX()
            trailY = imageHeight / 2 + offset.y - dotSprite.getOriginY()
            lastProgress = progress
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        validate()

        val currentAlpha = color.a * parentAlpha

        if (!hidden) {
            batch.setColor(1f, 1f, 1f, currentAlpha)
            val imageDrawable = drawable
            if (imageDrawable != null) {
                imageDrawable.draw(batch, imageX + x, imageY + y, imageWidth, imageHeight)
            }
        }

        // Flushing first draws the pending sprites with the current shader before the ring's
        // shader takes over.
        batch.flush()
        var shader = shaderInstance
        // The uniforms are written while the program is bound, before the batch switches to it.
        shader.bind()
        shader.setUniformf(radianLocation, angle)
        shader.setUniformf(alphaLocation, currentAlpha)
        shader.setUniformf(colorLocation, middleColor.r, middleColor.g, middleColor.b, middleColor.a)
        shader.setUniformf(progColorLocation, fillColor.r, fillColor.g, fillColor.b, fillColor.a)
        shader.end()

        batch.setShader(shaderInstance)

        batch.draw(progressRegion, imageX + x, imageY + y, imageWidth, imageHeight)

        // Restores the default shader, so the dots and any later actors are drawn normally.
        batch.setShader(null)

        // Both dots share the fill color; the first stays at the start of the ring and the second
        // follows progress.
        batch.setColor(fillColor.r, fillColor.g, fillColor.b, currentAlpha)
        batch.draw(dotSprite, x + indicatorX - 0.25F, indicatorY + y, indicatorSize, indicatorSize)

        batch.draw(dotSprite, x + trailX - 0.25F, trailY + y, indicatorSize, indicatorSize)
    }

    override fun setColor(color: Color) {
        super.setColor(color)
    }

    override fun setColor(r: Float, g: Float, b: Float, a: Float) {
        super.setColor(r, g, b, a)
    }

    fun setFillColor(fillColor: Color) {
        // Keeps the given Color object itself, so later changes to it show on the next draw.
        this.fillColor = fillColor
    }

    /**
     * Lets act animate from one value to the other through progressAnimation.
     */
    fun setProgressRange(from: Float, to: Float) {
        timeDriven = false
        progressAnimation.setTarget(from, to)
    }

    override fun layout() {
        super.layout()
        val parent = parent
        // The actor becomes a square with the parent's smaller side. For example, a 300x200 parent
        // gives 200x200 at x = 50 + imageX.
        val min = minOf(parent.width, parent.height)
        setSize(min, min)
        x = parent.width / 2 - min / 2 + imageX
        setPosition(parent.width / 2 - min / 2 + imageX, y)

        // Example: middleWidth 20 and radius 40 give 0.125, so for a 200-wide image the dots are
        // 50 high.
        scale = (config.middleWidth / config.radius) / 4f
        updateLayout(progress)
    }

    /**
     * Sizes the dots, puts the fixed dot at the top of the ring, then rotates the same offset to
     * place the trailing dot.
     */
    private fun updateLayout(progress: Float) {
        dotSprite.setSize(scale * imageWidth * 2 - .5f, scale * imageWidth * 2)
        dotSprite.setOriginCenter()
        indicatorSize = dotSprite.getHeight()
        // Example: with imageHeight 200, strokeWidth 4, middleWidth 20 and radius 40, (4 + 10) / 40 * 200
        // / 2 = 35, so the y offset is 100 - 35 = 65.
        offset.set(0f, imageHeight / 2 - ((config.strokeWidth + config.middleWidth * .5f) / config.radius * imageHeight) * .5f)
        baseOffset = offset.y
        indicatorX = imageWidth / 2 + offset.x - dotSprite.getOriginX()
        indicatorY = imageHeight / 2 + offset.y - dotSprite.getOriginY()

        offset.rotateDeg(-360f * progress)

        trailX = imageHeight / 2 + offset.x - dotSprite.getOriginX()
        trailY = imageHeight / 2 + offset.y - dotSprite.getOriginY()
    }

    fun setProgress(progress: Float) {
        // Jumps straight to the value without animating, then places the trailing dot there at
        // once.
        progressAnimation.reset(progress)
        updateLayout(progress)
        this.progress = progress
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    /**
     * Frees only this instance's texture; the shared shader is kept.
     */
    override fun onDispose() {
        Disposer.dispose(texture)
    }
}
