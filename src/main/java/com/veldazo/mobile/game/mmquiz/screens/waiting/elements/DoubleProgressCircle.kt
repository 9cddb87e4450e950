package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.f.a.b.d_2
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.a_2
import com.badlogic.gdx.graphics.g2d.l
import com.badlogic.gdx.graphics.g2d.o
import com.badlogic.gdx.graphics.glutils.q
import com.badlogic.gdx.graphics.n
import com.badlogic.gdx.math.e_2
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.AvatarStyle
import com.veldazo.mobile.game.mmquiz.assets.ConfigLoader
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ErrorRecord
import com.veldazo.mobile.game.mmquiz.runSync
import com.veldazo.mobile.game.mmquiz.widgets.Interpolator

/**
 * Draws a ring with a shader shared by every instance. The ring texture is read from a cached PNG
 * keyed by config.cacheKey.
 */
class DoubleProgressCircle(private val config: AvatarStyle) : d_2(), Lifecycle {

    var looping = false
    var frozen = false
    var hideBackground = false
    private var ringThickness: Float = 0.toFloat()
    var progColor = Color(0f, 0f, 0f, 0f)
    private var middleColor = Color(0f, 0f, 0f, 0f)
    var bckgColor = Color(0f, 0f, 0f, 0f)
    var elapsed = 0f
    var duration = 0f
    var bounceX = 0f
    var bounceY = 0f
    var bounceScale = 0f
    var shaderX = 0f
    var shaderY = 0f
    var shaderScale = 0f

    private var ringX = 0f
    private var ringY = 0f
    private val rotator = com.badlogic.gdx.math.k()

    private var lastProgress = 0f
    private var rotatedRingX = 0f
    private var rotatedRingY = 0f
    private var baseOffsetY = 0f
    private var ringSize = 0f

    private var skipNextAct = false
    private var shaderProgram: q? = null

    private var radian: Float = 0.toFloat()

    private var ringSprite: o? = null
    private var ringTexture: n? = null
    private val ringRegion: l

    val progressAnimation: Interpolator = Interpolator()

    init {

        // These stay emptyPixel until a cached texture is read, so a missing or broken file leaves
        // this instance drawing placeholders.
        var backgroundRegion: o = Assets.instance().emptyPixel
        ringSprite = Assets.instance().emptyPixel
        shaderProgram = shader

        val textureFile = Gdx.files.local("/mm-quiz/" + config.cacheKey + ".png")
        if (textureFile.exists()) {
            try {
                val bytes = textureFile.readBytes()
                val textureData = com.badlogic.gdx.graphics.l(bytes, 0, bytes.size)

                ringTexture = com.badlogic.gdx.graphics.n(textureData, com.badlogic.gdx.graphics.l.c_2.RGBA8888, false)
                ringTexture!!.a(com.badlogic.gdx.graphics.n.a_2.Linear, com.badlogic.gdx.graphics.n.a_2.Linear)
                val regionWidth = ringTexture!!.b()
                val regionHeight = ringTexture!!.b()
                // The texture holds squares of side b(): the background at y 0 and the ring at y
                // c() - b(). For example, with b() = 256 and c() = 512 the ring starts at y 256.
                backgroundRegion = com.badlogic.gdx.graphics.g2d.o(ringTexture!!, 0, 0, regionWidth, regionHeight)
                ringSprite = com.badlogic.gdx.graphics.g2d.o(ringTexture!!, 0, ringTexture!!.c() - ringTexture!!.b(),
                        ringTexture!!.b(), ringTexture!!.b())

                com.a.a.a.a.b.a.a_2.a(textureData)
            } catch (e: Exception) {
                // The texture is regenerated on another thread, so only a later instance can pick
                // it up.
                Thread(Runnable { ConfigLoader.generateTexture(config) }).start()
                logger.error("texture not created", e)
                textureFile.delete()
                e.printStackTrace()
            }
        } else {
            logger.warn("texture file not exists")
            EventBus.post(ErrorRecord("DoubleProgressCircle", "DoubleProgressCircle texture file not exists"))
            // Failures are posted as ErrorRecord here instead of escaping the thread.
            Thread(Runnable {
                try {
                    ConfigLoader.generateTexture(config)
                } catch (e: Exception) {
                    EventBus.post(ErrorRecord("DoubleProgressCircle", "texture not generated", e))
                }
            }).start()
        }

        a(com.badlogic.gdx.f.a.c.m(backgroundRegion))

        middleColor = Color.valueOf(config.middleColor)

        val radial = Assets.instance().progressDot
        val gradientTable = com.badlogic.gdx.graphics.g2d.o(radial)
        ringRegion = com.badlogic.gdx.graphics.g2d.l(gradientTable)

        ringRegion.a()
    }

    override fun onShow() {

    }

    override fun onPause() {

    }

    override fun onResume() {
        // The first act after resume does not advance progressAnimation, so the delta spanning the
        // pause is not applied.
        skipNextAct = true
    }

    override fun onHide() {

    }

    override fun onDispose() {
        com.a.a.a.a.b.a.a_2.a(ringTexture)
    }

    fun animateProgress(duration: Float, target: Float) {
        frozen = false
        progressAnimation.animateTo(duration, target)
    }

    fun setProgress(value: Float) {
        progressAnimation.snapTo(value)
    }

    private var progress: Float = 0.toFloat()
    private var secondaryProgress: Float = 0.toFloat()

    override fun act(delta: Float) {
        super.act(delta)

        if (skipNextAct) {
            skipNextAct = false
        } else if (!frozen) {
            progressAnimation.update(delta)
        }
        progress = progressAnimation.value
        // Progress is turned into radians: 0.25 becomes about 1.5708. Without looping, the value
        // wraps, so 1.25 gives the same angle.
        radian = progress * 6.2831855f

        if (!looping) {
            radian %= 6.2831855f
        }

        // The end dot is recomputed only when progress changes. The rotator is reset to the base
        // offset, then turned clockwise, so 0.25 rotates it by -90 degrees.
        if (lastProgress != progress) {
            rotator.a(0f, baseOffsetY)
            rotator.b(-(progress * 360f))


            rotatedRingX = d_4 / 2f + rotator.d - ringRegion.f()
            rotatedRingY = d_4 / 2f + rotator.e - ringRegion.g()
            lastProgress = progress
        }

        // The bounce fades from full to zero over duration. elapsed grows before alpha is
        // computed, so with a duration of 0.5 and a first delta of 0.25, alpha is already 0.5. The
        // bckgColor r, g and b serve as the base values for shaderX, shaderY and shaderScale.
        if (elapsed < duration) {
            elapsed += delta

            var alpha = 1 - elapsed / duration
            if (alpha < 0) alpha = 0f
            if (alpha > 1) {
                alpha = e_2.a(alpha * 6.2831855f - 1.5707964f) * 0.5f + 0.5f
            }
            shaderX = bckgColor.r + bounceX * alpha
            shaderY = bckgColor.g + bounceY * alpha
            shaderScale = bckgColor.b + alpha * bounceScale
        }
    }

    override fun draw(batch: a_2, parentAlpha: Float) {
        validate()
        val alpha = color.a * parentAlpha
        if (!hideBackground) {
            batch.setColor(1f, 1f, 1f, alpha)
            if (e_4 != null) {
                e_4.draw(batch, x + a_6, y + b_5, c_5, d_4)
            }
        }

        batch.flush()
        val s = shaderProgram

        s!!.b()
        // The uniforms are set on the shared program every frame, so instances with different
        // colors can share it.
        s.a(radianLocation, radian)
        s.a(alphaLocation, alpha)
        s.a(bckgProgColorLocation, shaderX, shaderY, shaderScale, bckgColor.a)
        s.a(colorLocation, middleColor.r, middleColor.g, middleColor.b, middleColor.a)
        s.a(progColorLocation, progColor.r, progColor.g, progColor.b, progColor.a)
        s.a(bckgRadianLocation, secondaryProgress * 6.2831855f)

        com.badlogic.gdx.graphics.glutils.q.c()
        batch.setShader(s)


        batch.draw(ringSprite, x + a_6, y + b_5, c_5, d_4)
        // Passing null after the ring limits s to that one draw. The dots below use the batch's
        // own shader.
        batch.setShader(null as q?)


        batch.setColor(progColor.r, progColor.g, progColor.b, alpha)
        // Dots at both ends of the progress arc.
        batch.draw(ringRegion, x + ringX - 0.25f, y + ringY, ringSize, ringSize)
        batch.draw(ringRegion, x + rotatedRingX - 0.25f, y + rotatedRingY, ringSize, ringSize)
    }

    override fun a() {
        super.a()

        val parent = parent
        // Sets the circle size to the smallest dimension in the parent.
        val size = Math.min(parent.getWidth(), parent.getHeight())
        setSize(size, size)
        // Centers the circle horizontally in the parent.
        setPosition(parent.getWidth() / 2 - size / 2 + a_6, y)

        // With strokeWidth 10 and radius 100, ringThickness is 0.025. With c_5 = 200, each dot is
        // then 10 across.
        ringThickness = config.strokeWidth / config.radius / 4f
        ringRegion.a(c_5 * ringThickness * 2f, c_5 * ringThickness * 2f)
        ringRegion.a()
        ringSize = ringRegion.e()
        // The dot sits on the middle of the stroke. With d_4 = 200, innerRadius 80, strokeWidth 10
        // and radius 100, the offset is 100 - 85 - 0.25 = 14.75.
        rotator.a(0f, d_4 / 2f - (config.innerRadius + config.strokeWidth * 0.5f) / config.radius * d_4 * 0.5f - 0.25f)
        baseOffsetY = rotator.e

        ringX = c_5 / 2f + rotator.d - ringRegion.f()
        ringY = d_4 / 2f + rotator.e - ringRegion.g()

        rotator.b(-(progress * 360f))
        rotatedRingX = d_4 / 2f + rotator.d - ringRegion.f()
        rotatedRingY = d_4 / 2f + rotator.e - ringRegion.g()
        // This leaves the rotator turned by secondaryProgress, not by progress.
        rotator.a(0f, baseOffsetY)
        rotator.b(-(secondaryProgress * 360f))
    }

    fun setSecondaryProgress(value: Float) {
        secondaryProgress = value
        if (!looping) {
            secondaryProgress %= 6.2831855f
        }

        rotator.a(0f, baseOffsetY)
        rotator.b(-(secondaryProgress * 360f))
    }

    companion object {
        private var radianLocation: Int = 0
        private var bckgRadianLocation: Int = 0
        private var alphaLocation:Int = 0
        private var colorLocation:Int = 0
        private var progColorLocation:Int = 0
        private var bckgProgColorLocation:Int = 0

        private lateinit var shaderField: q
        private var shaderPending = true

        private val logger = Logger2(DoubleProgressCircle::class.java, Logger2.LogLevel.WARN)

        /**
         * Setting this to true makes the next read of shader build a new program and refresh every
         * uniform location.
         */
        fun setShaderPending(pending: Boolean) {
            shaderPending = pending
        }

        val shader: q
            get() {
                if (shaderPending) {
                    shaderPending = false

                    var shaderProgram: q? = null
                    runSync {
                        try {
                            shaderProgram = q(Gdx.files.internal(ATTRIBUTE_BASIC_VERTEX),
                                    Gdx.files.internal(ATTRIBUTE_DOUBLE_PROGRESS))
                        } catch (e: Exception) {
                            System.out.println("shader not created")
                        }

                        if (!shaderProgram!!.d) {
                            Gdx.app.error("circle progress bar shaderEnds", "\n\n>> > compilation failed:\n" + shaderProgram!!.a() + " < <<\n\n")
                        }
                    }

                    val program = shaderProgram!!
                    // These names must match uniforms in double_progress.frag. The locations are
                    // static, so they belong to the one shared program.
                    radianLocation = program.c("radian")
                    colorLocation = program.c("color")
                    progColorLocation = program.c("progColor")
                    bckgRadianLocation = program.c("bckgRadian")
                    alphaLocation = program.c("alpha")
                    bckgProgColorLocation = program.c("bckgProgColor")

                    shaderField = program
                }
                return shaderField
            }

        private val ATTRIBUTE_DOUBLE_PROGRESS = "shaders/double_progress.frag"
        private val ATTRIBUTE_BASIC_VERTEX = "shaders/def_shader.vert"
    }
}
