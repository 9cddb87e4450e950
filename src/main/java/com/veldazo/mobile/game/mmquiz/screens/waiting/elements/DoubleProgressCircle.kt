/*
 * Draws a ring-shaped progress indicator in three steps: a background square, then a ring square
 * through a shared shader, then two dots marking the ends of the progress arc. Both squares come
 * from one texture read from a local file keyed by config.cacheKey. When that file is missing or
 * unreadable, ConfigLoader regenerates it on a new thread and this instance draws the empty pixel
 * instead. act advances progressAnimation, turns its value into the radian uniform and the moving
 * dot's position, and fades the bounce values. layout sizes the image from its parent and places
 * the dots. The companion compiles one ShaderProgram on first use and shares it and its uniform
 * locations across instances.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.AvatarStyle
import com.veldazo.mobile.game.mmquiz.assets.ConfigLoader
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ErrorRecord
import com.veldazo.mobile.game.mmquiz.runSync
import com.veldazo.mobile.game.mmquiz.widgets.Interpolator
import com.shared.mobile.game.tools.gdx.utils.Disposer

class DoubleProgressCircle(private val config: AvatarStyle) : Image(), Lifecycle {

    /**
     * When false, act and setSecondaryProgress wrap their angles by 2π; when true, the angle may
     * grow past one full turn.
     */
    var looping = false
    /**
     * Stops act from advancing progressAnimation; animateProgress clears it.
     */
    var frozen = false
    var hideBackground = false
    private var ringThickness: Float = 0.toFloat()
    var progColor = Color(0f, 0f, 0f, 0f)
    private var middleColor = Color(0f, 0f, 0f, 0f)
    var bckgColor = Color(0f, 0f, 0f, 0f)
    /**
     * elapsed and duration time a fade of the bounce offsets. act adds bounceX, bounceY and
     * bounceScale, scaled by the remaining fraction, to bckgColor's r, g and b, giving shaderX,
     * shaderY and shaderScale for the bckgProgColor uniform.
     */
    var elapsed = 0f
    var duration = 0f
    var bounceX = 0f
    var bounceY = 0f
    var bounceScale = 0f
    var shaderX = 0f
    var shaderY = 0f
    var shaderScale = 0f

    private var dotX = 0f
    private var dotY = 0f
    /**
     * Scratch vector for the dot positions; act and setSecondaryProgress reset it to (0,
     * baseOffsetY) before rotating.
     */
    private val rotator = Vector2()

    /**
     * Holds the last progress the moving dot was placed for, so act redoes the rotation only when
     * progress changes.
     */
    private var lastProgress = 0f
    private var rotatedDotX = 0f
    private var rotatedDotY = 0f
    private var baseOffsetY = 0f
    private var dotSize = 0f

    /**
     * Set by onResume so the next act does not feed its delta into progressAnimation; the flag
     * clears after that one frame.
     */
    private var skipNextAct = false
    private var shaderProgram: ShaderProgram? = null

    private var radian: Float = 0.toFloat()

    private var ringRegion: TextureRegion? = null
    private var ringTexture: Texture? = null
    private val dotSprite: Sprite

    val progressAnimation: Interpolator = Interpolator()

    init {

        // Until a cached texture is read, both the background and the ring draw the empty pixel.
        var backgroundRegion: TextureRegion = Assets.instance().emptyPixel
        ringRegion = Assets.instance().emptyPixel
        shaderProgram = shader

        // Each config has its own cached texture file, named by cacheKey, under the local mm-quiz
        // folder.
        val textureFile = Gdx.files.local("/mm-quiz/" + config.cacheKey + ".png")
        if (textureFile.exists()) {
            try {
                val bytes = textureFile.readBytes()
                val pixmap = Pixmap(bytes, 0, bytes.size)

                ringTexture = Texture(pixmap, Pixmap.Format.RGBA8888, false)
                ringTexture!!.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                val regionWidth = ringTexture!!.getWidth()
                val regionHeight = ringTexture!!.getWidth()
                // The texture holds squares of side getWidth(): the background at y 0 and the ring at y
                // getHeight() - getWidth(). For example, with getWidth() = 256 and getHeight() = 512 the ring starts at y 256.
                backgroundRegion = TextureRegion(ringTexture!!, 0, 0, regionWidth, regionHeight)
                ringRegion = TextureRegion(ringTexture!!, 0, ringTexture!!.getHeight() - ringTexture!!.getWidth(),
                        ringTexture!!.getWidth(), ringTexture!!.getWidth())

                // The pixmap is freed once it has been uploaded, but ringTexture, which backs both
                // regions, is kept until onDispose.
                Disposer.dispose(pixmap)
            } catch (e: Exception) {
                // On a bad file, a new texture is generated on another thread and the file is
                // deleted, so the next construction does not read it again. This instance keeps
                // the empty pixel.
                Thread(Runnable { ConfigLoader.generateTexture(config) }).start()
                logger.error("texture not created", e)
                textureFile.delete()
                e.printStackTrace()
            }
        } else {
            logger.warn("texture file not exists")
            // With no file, an error is posted and generation runs on a new thread; a failure
            // there is also posted as an ErrorRecord.
            EventBus.post(ErrorRecord("DoubleProgressCircle", "DoubleProgressCircle texture file not exists"))
            Thread(Runnable {
                try {
                    ConfigLoader.generateTexture(config)
                } catch (e: Exception) {
                    EventBus.post(ErrorRecord("DoubleProgressCircle", "texture not generated", e))
                }
            }).start()
        }

        setDrawable(TextureRegionDrawable(backgroundRegion))

        middleColor = Color.valueOf(config.middleColor)

        dotSprite = Sprite(TextureRegion(Assets.instance().progressDot))

        dotSprite.setOriginCenter()
    }

    override fun onShow() {

    }

    override fun onPause() {

    }

    override fun onResume() {
        skipNextAct = true
    }

    override fun onHide() {

    }

    override fun onDispose() {
        Disposer.dispose(ringTexture)
    }

    fun animateProgress(duration: Float, target: Float) {
        frozen = false
        progressAnimation.animateTo(duration, target)
    }

    /**
     * Jumps to value at once, unlike animateProgress, and leaves frozen as it is.
     */
    fun setProgress(value: Float) {
        progressAnimation.snapTo(value)
    }

    private var progress: Float = 0.toFloat()
    /**
     * Only draw reads this, as the bckgRadian uniform, so 0.5 becomes π.
     */
    private var secondaryProgress: Float = 0.toFloat()

    override fun act(delta: Float) {
        super.act(delta)

        if (skipNextAct) {
            skipNextAct = false
        } else if (!frozen) {
            progressAnimation.update(delta)
        }
        progress = progressAnimation.value
        // Example: progress 0.25 gives π/2. With looping off, 1.25 gives 2.5π, which wraps back to
        // π/2.
        radian = progress * MathUtils.PI2

        if (!looping) {
            radian %= MathUtils.PI2
        }

        if (lastProgress != progress) {
            rotator.set(0f, baseOffsetY)
            // Negative degrees turn the offset clockwise around the image center, so progress 0.5
            // rotates it by 180°.
            rotator.rotateDeg(-(progress * 360f))


            rotatedDotX = imageHeight / 2f + rotator.x - dotSprite.getOriginX()
            rotatedDotY = imageHeight / 2f + rotator.y - dotSprite.getOriginY()
            lastProgress = progress
        }

        // Worked fade: duration 0.5 and elapsed 0.25 give alpha 0.5, so shaderX is bckgColor.r +
        // bounceX * 0.5. The frame that pushes elapsed past duration clamps alpha to 0, which
        // leaves the plain bckgColor values. These then stay until elapsed or duration change.
        if (elapsed < duration) {
            elapsed += delta

            var alpha = 1 - elapsed / duration
            if (alpha < 0) alpha = 0f
            if (alpha > 1) {
                alpha = MathUtils.sin(alpha * MathUtils.PI2 - MathUtils.HALF_PI) * 0.5f + 0.5f
            }
            shaderX = bckgColor.r + bounceX * alpha
            shaderY = bckgColor.g + bounceY * alpha
            shaderScale = bckgColor.b + alpha * bounceScale
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // validate runs layout when it is needed, so sizes and dot offsets are current before
        // anything is drawn.
        validate()
        val alpha = color.a * parentAlpha
        if (!hideBackground) {
            batch.setColor(1f, 1f, 1f, alpha)
            if (drawable != null) {
                drawable.draw(batch, x + imageX, y + imageY, imageWidth, imageHeight)
            }
        }

        // Flushing draws the background with the batch's current shader before program is bound
        // and given its uniforms.
        batch.flush()
        val program = shaderProgram

        program!!.bind()
        // The uniforms go to the bound program and stay on it when the batch uses it for the ring
        // draw below.
        program.setUniformf(radianLocation, radian)
        program.setUniformf(alphaLocation, alpha)
        program.setUniformf(bckgProgColorLocation, shaderX, shaderY, shaderScale, bckgColor.a)
        program.setUniformf(colorLocation, middleColor.r, middleColor.g, middleColor.b, middleColor.a)
        program.setUniformf(progColorLocation, progColor.r, progColor.g, progColor.b, progColor.a)
        program.setUniformf(bckgRadianLocation, secondaryProgress * MathUtils.PI2)

        program.end()
        batch.setShader(program)


        batch.draw(ringRegion, x + imageX, y + imageY, imageWidth, imageHeight)
        // Passing null after the ring limits program to that one draw. The dots below use the batch's
        // own shader.
        batch.setShader(null)


        // Both dots are tinted with progColor at the same alpha as the ring.
        batch.setColor(progColor.r, progColor.g, progColor.b, alpha)
        // Dots at both ends of the progress arc.
        batch.draw(dotSprite, x + dotX - 0.25f, y + dotY, dotSize, dotSize)
        // This dot follows progress through rotatedDotX and rotatedDotY, set in act or layout. The
        // dot before it stays at the unrotated position that layout computed.
        batch.draw(dotSprite, x + rotatedDotX - 0.25f, y + rotatedDotY, dotSize, dotSize)
    }

    override fun layout() {
        super.layout()

        val parent = parent
        // Sets the circle size to the smallest dimension in the parent.
        val size = Math.min(parent.getWidth(), parent.getHeight())
        setSize(size, size)
        // Centers the circle horizontally in the parent.
        setPosition(parent.getWidth() / 2 - size / 2 + imageX, y)

        // With strokeWidth 10 and radius 100, ringThickness is 0.025. With imageWidth = 200, each dot is
        // then 10 across.
        ringThickness = config.strokeWidth / config.radius / 4f
        dotSprite.setSize(imageWidth * ringThickness * 2f, imageWidth * ringThickness * 2f)
        dotSprite.setOriginCenter()
        dotSize = dotSprite.getHeight()
        // The dot sits on the middle of the stroke. With imageHeight = 200, innerRadius 80, strokeWidth 10
        // and radius 100, the offset is 100 - 85 - 0.25 = 14.75.
        rotator.set(0f, imageHeight / 2f - (config.innerRadius + config.strokeWidth * 0.5f) / config.radius * imageHeight * 0.5f - 0.25f)
        // Kept so that act and setSecondaryProgress can restart their rotation from the unrotated
        // offset.
        baseOffsetY = rotator.y

        dotX = imageWidth / 2f + rotator.x - dotSprite.getOriginX()
        dotY = imageHeight / 2f + rotator.y - dotSprite.getOriginY()

        // Places the moving dot for the current progress right away, because act repositions it
        // only when progress changes.
        rotator.rotateDeg(-(progress * 360f))
        rotatedDotX = imageHeight / 2f + rotator.x - dotSprite.getOriginX()
        rotatedDotY = imageHeight / 2f + rotator.y - dotSprite.getOriginY()
        rotator.set(0f, baseOffsetY)
        rotator.rotateDeg(-(secondaryProgress * 360f))
    }

    fun setSecondaryProgress(value: Float) {
        secondaryProgress = value
        if (!looping) {
            // This wraps by 2π, not by 1, so 7 becomes about 0.717.
            secondaryProgress %= MathUtils.PI2
        }

        rotator.set(0f, baseOffsetY)
        rotator.rotateDeg(-(secondaryProgress * 360f))
    }

    companion object {
        /**
         * These uniform locations are shared by all instances and are read once, when the shared
         * program is built.
         */
        private var radianLocation: Int = 0
        private var bckgRadianLocation: Int = 0
        private var alphaLocation:Int = 0
        private var colorLocation:Int = 0
        private var progColorLocation:Int = 0
        private var bckgProgColorLocation:Int = 0

        private lateinit var shaderField: ShaderProgram
        /**
         * While this is true, the next read of shader compiles a program. setShaderPending(true)
         * makes a later read build a fresh one and re-read all the locations.
         */
        private var shaderPending = true

        private val logger = Logger2(DoubleProgressCircle::class.java, Logger2.LogLevel.WARN)

        fun setShaderPending(pending: Boolean) {
            shaderPending = pending
        }

        val shader: ShaderProgram
            get() {
                if (shaderPending) {
                    shaderPending = false

                    var shaderProgram: ShaderProgram? = null
                    runSync {
                        try {
                            shaderProgram = ShaderProgram(Gdx.files.internal(ATTRIBUTE_BASIC_VERTEX),
                                    Gdx.files.internal(ATTRIBUTE_DOUBLE_PROGRESS))
                        } catch (e: Exception) {
                            // If construction throws, shaderProgram stays null, and the !! below
                            // then throws NullPointerException.
                            System.out.println("shader not created")
                        }

                        // On a failed compile, the shader log is written through Gdx.app.error,
                        // and the program is still used afterwards.
                        if (!shaderProgram!!.isCompiled) {
                            Gdx.app.error("circle progress bar shaderEnds", "\n\n>> > compilation failed:\n" + shaderProgram!!.getLog() + " < <<\n\n")
                        }
                    }

                    val program = shaderProgram!!
                    // These names must match uniforms declared in double_progress.frag or
                    // def_shader.vert for draw to set them.
                    radianLocation = program.getUniformLocation("radian")
                    colorLocation = program.getUniformLocation("color")
                    progColorLocation = program.getUniformLocation("progColor")
                    bckgRadianLocation = program.getUniformLocation("bckgRadian")
                    alphaLocation = program.getUniformLocation("alpha")
                    bckgProgColorLocation = program.getUniformLocation("bckgProgColor")

                    // Cached here, so every later read returns this program until
                    // setShaderPending(true) is called.
                    shaderField = program
                }
                return shaderField
            }

        private val ATTRIBUTE_DOUBLE_PROGRESS = "shaders/double_progress.frag"
        private val ATTRIBUTE_BASIC_VERTEX = "shaders/def_shader.vert"
    }
}
