package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.StringBuilder
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.lazyLogger
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.runOnMainThreadAndWait
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.toolkit.mobile.gdx.core.util.disposal.DisposeUtils
import java.text.Normalizer
import java.util.regex.Pattern

open class DistanceFieldLabel(text: CharSequence, style: Label.LabelStyle,scale:Float, labelColor:Color = Color.WHITE)
    : Label(text, style), Lifecycle {
    private var labelColor: Color = Color.WHITE
    private var font: BitmapFont? = style.font
    /**
     * One program is shared by every label; the uniform locations are kept in the companion
     * object.
     */
    private val shaderProgram: ShaderProgram = Shaders.createShader()
    /**
     * Math.round returns an Int, so the halving is integer division: 1.5 * 2 = 3, 3 / 2 = 1, and
     * with scale 32 the smoothing is 0.25 / 32 ≈ 0.0078.
     */
    private var smoothingValue = 0.25f / (Math.round(style.font.data.padTop * 2f) / 2 * (scale))
    private var thickness = 1f

    @JvmField
    var hasEnding = false
    private var ending = "..."
    private var offsetX = 0f
    private var offsetY = 0f
    private var text: CharSequence = ""

    private var maxLines = -1

    private val logger by lazyLogger(Logger.Level.WARN)

    init {
        setColor(labelColor)
    }

    override fun setColor(red: Float, green: Float, blue: Float, alpha: Float) {
        labelColor = Color(red, green, blue, alpha)
    }

    override fun setColor(color: Color) {
        super.setColor(color)
        labelColor = color
    }

    /**
     * The uniforms are set before the batch switches to this shader, and the shader is reset to
     * null afterwards so other actors draw with the default one.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.flush()
        shaderProgram.begin()
        shaderProgram.setUniformf(Shaders.colorLocation, labelColor)
        shaderProgram.setUniformf(Shaders.smoothingLocation, smoothingValue)
        shaderProgram.setUniformf(Shaders.thicknessLocation, thickness)
        shaderProgram.end()
        batch.setShader(shaderProgram)
        bitmapFontCache.setPosition(this.x + offsetX, this.y + offsetY)
        val pAlpha = this.getColor().a * parentAlpha
        if(pAlpha==1f) {
            bitmapFontCache.draw(batch)
        }
        else{
            // The alpha of bitmapFontCache.color is scaled only for this draw and then restored, so later draws are
            // not left dimmed.
            val color = bitmapFontCache.color
            val oldAlpha = color.a
            color.a = oldAlpha * pAlpha
            bitmapFontCache.setColor(color)
            bitmapFontCache.draw(batch)
            color.a = oldAlpha
            bitmapFontCache.setColor(color)
        }
        batch.setShader(null)
    }

    companion object Shaders {
        var shader: ShaderProgram? = null
        var colorLocation:Int = 0
        var smoothingLocation:Int = 0
        var thicknessLocation:Int = 0
        var shaderNeeded = true
        /**
         * The first call sets shaderNeeded to false, so every later call returns the cached
         * program. Creation runs on the main thread and blocks until it finishes.
         */
        fun createShader(): ShaderProgram {
            if (shader != null && !shaderNeeded) {
                return shader!!
            }
            shaderNeeded = false
            var created: ShaderProgram? = null
            runOnMainThreadAndWait {
                try {
                    created = ShaderProgram(Gdx.files.internal("shaders/df_shader.vert"), Gdx.files.internal("shaders/df_shader.frag"))
                } catch (ex: Exception){
                    println("shader not created")
                }
                ShaderProgram.pedantic = false
                if(!created!!.isCompiled) {
                    println(">>> compilation failed: " + created!!.log + " <<<")
                }
            }

            colorLocation = created!!.getUniformLocation("u_color")
            smoothingLocation = created!!.getUniformLocation("smoothing")
            thicknessLocation = created!!.getUniformLocation("thickness")
            shader = created!!
            return shader!!
        }
    }

    /**
     * Mirrors the flag passed to super.setWrap; while it is set, setBounds skips truncation and
     * refitting.
     */
    final override fun setWrap(wrap: Boolean) {
        wrapped = wrap
        super.setWrap(wrap)
    }
    private var wrapped = false

    final override fun layout() {
        super.layout()
    }
    private var lastWidth = 0f
    /**
     * Truncation is redone on every call with a positive width; fitting to maxLines only runs when
     * the width changes.
     */
    override fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        if(!wrapped && width>0) {
            if (hasEnding) {
                val text = getText().toString()
                setText(UiFactory.truncateText(font!!, text, fontScaleX, width, ending))
            } else if (maxLines > 0 && width != lastWidth) {
                UiFactory.fitLabelToWidth(this, width, maxLines)
                lastWidth = width
            }
        }
        super.setBounds(x,y,width,height)
    }

    /** Keeps at most maxChars characters of the texts set later, the rest cut off with "...". */
    fun setEllipsis(maxChars: Int) {
        this.maxChars = maxChars
    }
    private var maxChars = 0

    override fun setEllipsis(ending: String) {
        hasEnding = true
        this.ending = ending
    }

    /**
     * Reports 0 while truncating or line-limited, so the parent decides the width and setBounds
     * adapts the text to it.
     */
    override fun getPrefWidth(): Float {
        return if(hasEnding || maxLines > 0)
            0f
        else super.getPrefWidth()
    }

    fun setOffset(x: Float, y: Float) {
        this.offsetX = x
        this.offsetY = y
    }

    /**
     * Null becomes empty text. Other CharSequences skip layout when their content is unchanged.
     */
    override fun setText(text: CharSequence?) {
        val newText = (text ?: "").let { if (maxChars in 1 until it.length) it.substring(0, maxChars) + "..." else it }
        if(newText is StringBuilder){
            if(this.text != newText) {
                layoutGlyphs(newText)
            }
        }
        else if(newText.contentEquals(this.text)){
            return
        }
        else{
            layoutGlyphs(newText)
        }
    }

    /**
     * Requires a non-null font.
     */
    private fun layoutGlyphs(newText: CharSequence){
        this.text = newText
        val font = this.font
        val glyphLayout = this.getText()
        glyphLayout.setLength(0)

        for (i in 0 until newText.length) {
            if(font!!.data.hasGlyph(newText[i]))
                glyphLayout.append(newText[i])
            else {
                // the font has no glyph for this character: fall back to it without diacritics
                var strConverted = "" + newText[i]
                val pattern: Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                // NFD splits a character such as é into e plus a combining accent, and the accent
                // is then removed. A character with no decomposition is appended unchanged.
                strConverted = Normalizer.normalize(strConverted, Normalizer.Form.NFD)
                strConverted = pattern.matcher(strConverted).replaceAll("")
                glyphLayout.append(strConverted)
            }
        }
        invalidateHierarchy()
    }

    fun reset(immediate: Boolean) {
        resetPending = true
        // One line does not switch wrapping on, because setMaxLines only does that above 1.
        setMaxLines(1)
    }

    private var resetPending: Boolean = false

    /**
     * Values of 0 or less turn off fitting in setBounds.
     */
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
        if(maxLines>1)
            setWrap(true)
    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onShow() {

    }

    override fun onHide() {

    }
    override fun onDispose() {
        DisposeUtils.dispose(font,
                style.font)
    }

    @JvmOverloads
    fun setThickness(thickness: Float = 1.1f) {
        this.thickness = thickness
    }

    /** The scale the font is drawn at. */
    val fontScale: Float get() = fontScaleX

    /** The text as laid out, with characters the font lacks replaced by their plain forms. */
    val displayText: CharSequence get() = getText()

    fun setOffset() = setOffset(0f, 0f)

    /** Shrinks the text to fit the width on one line. */
    fun setScaleToFit(fit: Boolean) = setMaxLines(if (fit) 1 else -1)

    open fun reset() = reset(true)

    /** Shows the number; a counting label (ScaledLabel) counts to it over the duration. */
    open fun animateTo(value: Int, duration: Float) = setText(value.toString())
}
