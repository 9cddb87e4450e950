package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.f.a.b.d_2
import com.badlogic.gdx.graphics.g2d.a_2
import com.badlogic.gdx.graphics.g2d.o
import com.badlogic.gdx.graphics.glutils.q
import com.badlogic.gdx.math.e_2
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.widgets.Interpolator

class HeartIcon(private val large: Boolean) : d_2((if (large) Assets.instance().bigHeartIcon else Assets.instance().heartIcon) as o) {

    companion object {
        private var shaderNeedsCompile: Boolean = true
        private lateinit var shaderField: q

        private var widthLocation: Int = 0
        private var heightLocation: Int = 0

        private var fillLocation: Int = 0

        private var timeLocation: Int = 0
        private var distortionLocation: Int = 0

        private var xStartLocation: Int = 0
        private var yStartLocation: Int = 0

        private var deltaLocation: Int = 0

        /**
         * Compiled once and shared by every instance. The flag is cleared before compiling, so a
         * failed build is logged and not retried, and the same program is still returned.
         */
        private fun ensureShader(): q {
            if (shaderNeedsCompile) {
                shaderNeedsCompile = false
                val program = q(
                        Gdx.files.internal("shaders/df_shader.vert"),
                        Gdx.files.internal("shaders/heart.frag"))
                q.a = false
                if (!program.d) {
                    Gdx.app.error("circle progress bar shader", "\n\n>>compilation failed:\n" + program.a() + " <<\n\n")
                }
                // Uniform locations are looked up once here and reused on every draw.
                heightLocation = program.c("height")
                widthLocation = program.c("width")
                fillLocation = program.c("fill")
                yStartLocation = program.c("y_start")
                xStartLocation = program.c("x_start")
                distortionLocation = program.c("distortion")
                timeLocation = program.c("time")
                deltaLocation = program.c("delta")

                shaderField = program
            }
            return shaderField
        }
    }

    private var phase: Float = 0.toFloat()
    private var wobble: Float = 0.toFloat()
    private var lastValue: Float = 0.toFloat()
    private val pulse = Interpolator()
    private val shaderProgram = ensureShader()

    private val regionWidth: Float
    private val regionHeight: Float
    private var regionU: Float
    private var regionV: Float
    private val sizeRatio: Float

    private var pulseScale: Float

    init {
        // The pulse starts settled at 1 with smoothing on.
        pulse.reset(1f)
        pulse.smooth = true

        val region = if (large) Assets.instance().bigHeartIcon else Assets.instance().heartIcon
        regionWidth = region.p - region.n
        regionHeight = region.o - region.m
        regionU = region.n
        regionV = region.m

        // The small heart's time uniform is divided by this ratio. With a ratio of 2, phase 4 is
        // sent as 2.
        sizeRatio = Assets.instance().bigHeartIcon.g.toFloat() / Assets.instance().heartIcon.g

        pulseScale = 1f / region.texture.textureData.width * 1.5f

        a(com.badlogic.gdx.f.a.c.m(region))
    }

    fun setPulseTime(time: Float) {
        pulse.setTarget(time, 1f)
    }

    override fun act(delta: Float) {
        pulse.update(delta)

        // The phase advances 2 per unit of delta. The wobble scales with 1% of regionWidth.
        phase += 2f * delta
        wobble = e_2.a(phase) * regionWidth * 0.01f

        super.act(delta)
    }

    override fun draw(batch: a_2, parentAlpha: Float) {
        val value = pulse.value
        if (value != lastValue) {
            lastValue = value

        }

        batch.flush()

        shaderProgram.b()
        shaderProgram.a(heightLocation, regionWidth)
        shaderProgram.a(widthLocation, regionHeight)
        shaderProgram.a(yStartLocation, regionU)
        shaderProgram.a(xStartLocation, regionV)

        shaderProgram.a(deltaLocation, pulseScale)

        shaderProgram.a(distortionLocation, wobble)
        shaderProgram.a(timeLocation, if (large) phase else phase / sizeRatio)

        shaderProgram.a(fillLocation, value)

        q.c()

        batch.setShader(shaderProgram)

        val sx = scaleX
        val sy = scaleY

        // Unscaled hearts use the short call. Scaled ones also pass origin, scale and rotation.
        if (sx == 1f && sy == 1f) {
            e_4.draw(batch, a_6 + x, b_5 + y, c_5, d_4)
        } else {
            (e_4 as com.badlogic.gdx.f.a.c.o).a(batch, a_6 + x, b_5 + y, originX - a_6, originY - b_5, c_5, d_4, sx, sy, rotation)
        }


        // Clears the batch's shader after this heart, so later actors don't draw with it.
        batch.setShader(null as q?)
    }

}
