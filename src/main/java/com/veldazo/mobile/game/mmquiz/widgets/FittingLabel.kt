package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.FontInfo
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class FittingLabel(
    text: CharSequence,
    style: Label.LabelStyle,
) : Label(text, style) {
    // JVM names apart from Label's setWrap/getWrap and setEllipsis(boolean), which these do not override.
    @get:JvmName("getTruncating") @set:JvmName("setTruncating")
    var wrap: Boolean = false
    var ellipsisText: String = "..."
    @set:JvmName("setEllipsisShown")
    var ellipsis: Boolean = false
    var maxLines: Int = -1
    /** How wrapped lines align, apart from the label's own alignment (Label has no setter of its own for it). */
    @get:JvmName("getLinesAlign") @set:JvmName("setLinesAlign")
    var lineAlign: Int
        get() = getLineAlign()
        set(value) = setAlignment(labelAlign, value)
    private var wrapped = false
    private var labelFont = style.font
    private var lastWidth: Float = 0f

    override fun setBounds(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
    ) {
        // Fitting is skipped while wrapped or before a positive width is known.
        if (!wrapped && width > 0f) {
            if (wrap) {
                // Shorten the text to the width, ending it with ellipsisText.
                setText(UiFactory.truncateText(style.font, text.toString(), fontScaleX, width, ellipsisText))
            } else if (maxLines > 0) {
                // fitLabelToWidth runs only when the width changes, not on every layout pass.
                if (width != lastWidth) {
                    UiFactory.fitLabelToWidth(this, width, maxLines)
                    lastWidth = width
                }
            }
        }
        super.setBounds(x, y, width, height)
    }

    /**
     * Reporting zero preferred width leaves the width to the parent layout instead of the text
     * length.
     */
    override fun getPrefWidth(): Float = 0f

    /**
     * Kept so setBounds can skip fitting while wrapped.
     */
    override fun setWrap(wrapped: Boolean) {
        this.wrapped = wrapped
        super.setWrap(wrapped)
    }

    companion object Factory {
        fun create(text: String, color: Color = Color.WHITE, font: FontInfo? = null, size: Float? = null): FittingLabel {
            // An explicit font wins. Otherwise gothamFont is used unless it cannot render the
            // text, then fallbackFont.
            val font = font ?: Assets.instance().fonts.gothamFont.let { font ->
                if (UiFactory.canRenderText(font, text)) {
                    Assets.instance().fonts.gothamFont
                } else {
                    Assets.instance().fonts.fallbackFont
                }
            }
            return FittingLabel(UiFactory.replaceMissingGlyphs(font, text), UiFactory.createLabelStyleWithColor(color, font)).apply {
                size?.let {
                    // Size is divided by this.style.font.data.lineHeight, e.g. size 24 against 48 passes 0.5.
                    this.setFontScale(it / this.style.font.data.lineHeight)
                }
            }
        }
    }
}
