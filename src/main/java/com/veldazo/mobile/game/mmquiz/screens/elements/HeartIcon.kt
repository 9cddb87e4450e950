/*
 * Draws a heart whose fill level and wobble are rendered by a custom fragment shader. The shader
 * program and its uniform locations are built once, on the first instance, and shared by all
 * hearts. Each frame, act moves the fill toward its target and advances the wobble phase. Draw
 * then flushes the batch, loads this heart's region bounds, soft edge, wobble, time and fill into
 * the shader, draws the region with it and restores the default shader.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.widgets.Interpolator

class HeartIcon(private val large: Boolean) : Image(if (large) Assets.instance().bigHeartIcon else Assets.instance().heartIcon) {

    companion object {
        /**
         * Shared by every HeartIcon, so the first instance compiles the program and later
         * instances reuse it.
         */
        private var shaderNeedsCompile: Boolean = true
        private lateinit var shaderField: ShaderProgram

        private var widthLocation: Int = 0
        private var heightLocation: Int = 0

        private var fillLocation: Int = 0

        private var timeLocation: Int = 0
        private var distortionLocation: Int = 0

        private var xStartLocation: Int = 0
        private var yStartLocation: Int = 0

        private var deltaLocation: Int = 0

        private fun ensureShader(): ShaderProgram {
            if (shaderNeedsCompile) {
                shaderNeedsCompile = false
                val program = ShaderProgram(
                        Gdx.files.internal("shaders/df_shader.vert"),
                        Gdx.files.internal("shaders/heart.frag"))
                // ShaderProgram.pedantic is a static libGDX flag, so clearing it affects every
                // shader program in the app.
                ShaderProgram.pedantic = false
                if (!program.isCompiled) {
                    Gdx.app.error("circle progress bar shader", "\n\n>>compilation failed:\n" + program.getLog() + " <<\n\n")
                }
                // Locations are looked up once and cached in the companion, so draw can set
                // uniforms by index each frame.
                heightLocation = program.getUniformLocation("height")
                widthLocation = program.getUniformLocation("width")
                fillLocation = program.getUniformLocation("fill")
                yStartLocation = program.getUniformLocation("y_start")
                xStartLocation = program.getUniformLocation("x_start")
                distortionLocation = program.getUniformLocation("distortion")
                timeLocation = program.getUniformLocation("time")
                deltaLocation = program.getUniformLocation("delta")

                shaderField = program
            }
            return shaderField
        }
    }

    private var phase: Float = 0f
    private var wobble: Float = 0f
    private var lastValue: Float = 0f
    private val fillLevel = Interpolator()
    private val shaderProgram = ensureShader()

    private val regionHeight: Float
    private val regionWidth: Float
    private var regionV: Float
    private var regionU: Float
    private val sizeRatio: Float

    private var softEdge: Float

    init {
        // The fill level starts settled at 1 with smoothing on.
        fillLevel.reset(1f)
        fillLevel.smooth = true

        val region = if (large) Assets.instance().bigHeartIcon else Assets.instance().heartIcon
        // UV span and start of the heart inside its texture, passed to the shader so it gets the
        // region's place in the atlas.
        regionHeight = region.v2 - region.v
        regionWidth = region.u2 - region.u
        regionV = region.v
        regionU = region.u

        // Ratio of big to small original width; for example 90 over 45 gives 2, so the small
        // heart's time advances 1 per unit of delta instead of 2.
        sizeRatio = Assets.instance().bigHeartIcon.originalWidth.toFloat() / Assets.instance().heartIcon.originalWidth

        // About 1.5 texels in normalized coordinates, for example 1.5 / 1024 ≈ 0.00146 for a
        // 1024-wide texture; it is sent as the shader's delta uniform.
        softEdge = 1f / region.texture.textureData.width * 1.5f

        setDrawable(TextureRegionDrawable(region))
    }

    fun setFillLevel(level: Float) {
        // Only the target is set here; act moves fillLevel toward it through update, and draw
        // reads the current value.
        fillLevel.setTarget(level, 1f)
    }

    override fun act(delta: Float) {
        fillLevel.update(delta)

        // The phase advances 2 per unit of delta. The wobble scales with 1% of regionHeight.
        phase += 2f * delta
        // Because phase grows by 2 per second, the wobble repeats about every π seconds, or 3.14
        // s.
        wobble = MathUtils.sin(phase) * regionHeight * 0.01f

        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val value = fillLevel.value
        if (value != lastValue) {
            lastValue = value

        }

        // Sprites already batched must be drawn with the previous shader before this heart's
        // uniforms and shader take effect.
        batch.flush()

        // The program is bound so these uniforms can be set; they stay in the program when
        // batch.setShader uses it below.
        shaderProgram.bind()
        shaderProgram.setUniformf(heightLocation, regionHeight)
        shaderProgram.setUniformf(widthLocation, regionWidth)
        shaderProgram.setUniformf(yStartLocation, regionV)
        shaderProgram.setUniformf(xStartLocation, regionU)

        shaderProgram.setUniformf(deltaLocation, softEdge)

        shaderProgram.setUniformf(distortionLocation, wobble)
        // The small heart's time is divided by sizeRatio, so its animation runs slower by that
        // ratio.
        shaderProgram.setUniformf(timeLocation, if (large) phase else phase / sizeRatio)

        shaderProgram.setUniformf(fillLocation, value)

        shaderProgram.end()

        batch.setShader(shaderProgram)

        val sx = scaleX
        val sy = scaleY

        // Unscaled hearts use the plain draw; otherwise the TransformDrawable overload applies
        // scale and rotation about the origin, and the TextureRegionDrawable set in init
        // implements that interface.
        if (sx == 1f && sy == 1f) {
            drawable.draw(batch, imageX + x, imageY + y, imageWidth, imageHeight)
        } else {
            (drawable as TransformDrawable).draw(batch, imageX + x, imageY + y, originX - imageX, originY - imageY, imageWidth, imageHeight, sx, sy, rotation)
        }


        // Resetting to null draws the heart with its shader and puts back the batch's default
        // shader for the actors drawn after it.
        batch.setShader(null)
    }

}
