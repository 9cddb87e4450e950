/*
 * Draws a badge with an icon and a players-left count, plus a drop shadow and a smaller bubble
 * above it for players-out text. Positions are center-based: containerPosition plus
 * containerOffset give the badge center, and updatePositions, run at the start of each draw,
 * places every sprite and both text caches from it. setLeftText and setOutText post work to the
 * render thread. That work measures the text with the shared font scaled to a fixed size, bakes it
 * into a BitmapFontCache at the current spot, and records that spot. Text is drawn with a
 * distance-field shader that is compiled once and shared.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import io.reactivex.disposables.CompositeDisposable
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.BitmapFontCache
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SHADOW_VECTOR_LENGTH
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_LEFT_ICON_HEIGHT
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_LEFT_TEXT_SIZE
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_OUT_CONTAINER_SIZE
import com.veldazo.mobile.game.mmquiz.assets.Dimen.GAME_SCREEN_PLAYERS_OUT_TEXT_SIZE
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.logger.Logger2.Level.WARN

/**
 * color tints the container, playersLeft is the first count shown, and playersOutColor is applied
 * to the out text on every draw.
 */
class PlayersLeftViewSprite(color: Color, playersLeft: Int, private val playersOutColor: Color) {
    private val logger = Logger(PlayersLeftViewSprite::class.java, WARN)
    private val container: Sprite
    private val outContainer: Sprite
    private val icon: Sprite
    private val font: BitmapFont
    private val outTextLayout: GlyphLayout
    private val textLayout: GlyphLayout
    /**
     * Vertical distance between the badge center and its shadow center, used for shadowOffset.
     */
    private val shadowVectorLength = GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SHADOW_VECTOR_LENGTH.scaled
    private val containerShadow: Sprite
    private var textHeight = 0f
    private var outTextHeight = 0f
    private var containerX = 0f
    private var containerY = 0f
    private var textX = 0f
    private var textY = 0f
    private var textWidth = 0f
    private var outTextWidth = 0f
    private var outTextX = 0f
    private var outTextY = 0f
    /**
     * The position at which each text was baked into its cache; updatePositions moves the cache by
     * the current position minus these.
     */
    private var textOffsetX = 0f
    private var textOffsetY = 0f
    private var outOffsetX = 0f
    private var outOffsetY = 0f
    /**
     * containerPosition plus containerOffset is the badge center, and shadowOffset and outOffset
     * are measured from that center.
     */
    val containerPosition = Vector2()
    val containerOffset = Vector2()
    val shadowOffset = Vector2()
    val outOffset = Vector2()
    val textCache = BitmapFontCache(Assets.getInstance().run { fonts.regular }.bitmapFont)
    val outTextCache = BitmapFontCache(Assets.getInstance().run { fonts.regular }.bitmapFont)
    val disposables = CompositeDisposable()
    val defaultScale = 0.5f
    var scale = defaultScale
    val spriteShader: ShaderProgram = loadShader()
    var lastScale = 0f
    var lastAlpha = 0f
    var fadedOut = false

    fun updatePositions() {
        // The origin is the sprite center after setOriginCenter, so subtracting it turns the
        // center into the bottom-left corner; center (200, 300) with size 100 gives (150, 250).
        containerX = containerPosition.x + containerOffset.x - container.originX
        containerY = containerPosition.y + containerOffset.y - container.originY
        container.setPosition(containerX, containerY)
        containerShadow.setPosition(containerPosition.x + containerOffset.x + shadowOffset.x - containerShadow.originX, containerPosition.y + containerOffset.y + shadowOffset.y - containerShadow.originY)
        // The icon's left edge sits one padding inside the container and is centered vertically on
        // the badge center.
        icon.setPosition(containerX + GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING.scaled, containerPosition.y + containerOffset.y - icon.height * 0.5f)
        outContainer.setPosition(containerPosition.x + containerOffset.x + outOffset.x - outContainer.originX, containerPosition.y + containerOffset.y + outOffset.y - outContainer.originY)
        val iconOffSetX = icon.width
        // Example: container 100 wide, padding 8 and icon 30 leave 100 - 16 - 30 = 54 for the
        // text.
        val textContainerSpaceWidth = container.width - 2f * GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING.scaled - iconOffSetX
        // Centers the text in the space to the right of the icon
        textX = containerX + iconOffSetX + GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING.scaled + (textContainerSpaceWidth - textWidth) * 0.5f
        // Cached glyphs hang down from their y, so adding half the text height centers them;
        // container y 0, height 100 and text height 20 give 60, spanning 40 to 60.
        textY = containerY + container.height * 0.5f + textHeight * 0.5f
        // The cache was filled at textOffsetX/Y, so this shifts it by the distance the badge has
        // moved since then.
        textCache.setPosition(textX - textOffsetX, textY - textOffsetY)
        outTextX = containerPosition.x + containerOffset.x + outOffset.x - outTextWidth * 0.5f
        // Reads outContainer.y, so it must come after the outContainer.setPosition call above.
        outTextY = outContainer.y + outContainer.height * 0.5f + outTextHeight * 0.5f
        outTextCache.setPosition(outTextX - outOffsetX, outTextY - outOffsetY)
    }
    fun setLeftText(text: String) {
        // The work runs on the render thread before a later frame, so measurements and cache
        // contents change between draws.
        Gdx.app.postRunnable {
            val font = this@PlayersLeftViewSprite.font
            // The shared font is scaled to the text size for the layout and restored afterwards
            val previousScale = font.data.scaleX
            val fontData = font.data
            val scale: Float
            // Example: target size 24 and a value of 48 in font.data.lineHeight give a scale of 0.5.
            scale = GAME_SCREEN_PLAYERS_LEFT_TEXT_SIZE.scaled / this@PlayersLeftViewSprite.font.data.lineHeight

            fontData.setScale(scale, scale)
            textLayout.setText(font, text)
            textHeight = textLayout.height
            textWidth = textLayout.width
            val iconOffSetX = icon.width
            val textContainerSpaceWidth = container.width - 2f * GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING.scaled - iconOffSetX
            textX = containerX + iconOffSetX + GAME_SCREEN_PLAYERS_LEFT_CONTAINER_PADDING.scaled + (textContainerSpaceWidth - textWidth) * 0.5f
            textY = containerY + container.height * 0.5f + textHeight * 0.5f
            // Records where the text was baked so updatePositions can later translate the cache
            // instead of rebuilding it.
            textOffsetX = textX
            textOffsetY = textY
            textCache.setText(textLayout, textX, textY)
            font.data.setScale(previousScale, previousScale)
        }

    }
    fun setOutText(text: String) {
        // Same steps as setLeftText, for the bubble text at its own size.
        Gdx.app.postRunnable {
            val font = this@PlayersLeftViewSprite.font
            val previousScale = font.data.scaleX
            val fontData = font.data
            val scale = GAME_SCREEN_PLAYERS_OUT_TEXT_SIZE.scaled / this@PlayersLeftViewSprite.font.data.lineHeight
            fontData.setScale(scale, scale)
            outTextLayout.setText(font, text)
            outTextHeight = outTextLayout.height
            outTextWidth = outTextLayout.width
            outTextX = containerPosition.x + containerOffset.x + outOffset.x - outTextWidth * 0.5f
            // Uses the outContainer position from the most recent updatePositions call.
            outTextY = outContainer.y + outContainer.height * 0.5f + outTextHeight * 0.5f
            outOffsetX = outTextX
            outOffsetY = outTextY
            outTextCache.setText(outTextLayout, outTextX, outTextY)
            font.data.setScale(previousScale, previousScale)
        }

    }

    init {
        container = Sprite(Assets.getInstance().run { playersLeftContainerRegion })
        container.setSize(GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled, GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled)
        container.setColor(color)
        container.setOriginCenter()

        // Puts the bubble's center 0.66 container sizes above the badge center.
        outOffset.set(0f, GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled * 0.66f)
        outContainer = Sprite(Assets.getInstance().run { playersOutContainerRegion })
        outContainer.setSize(GAME_SCREEN_PLAYERS_OUT_CONTAINER_SIZE.scaled, GAME_SCREEN_PLAYERS_OUT_CONTAINER_SIZE.scaled)
        outContainer.setOriginCenter()

        icon = Sprite(Assets.getInstance().run { playersLeftIconRegion })
        // Example: width 40, height 20 and a scaled icon height of 30 pass 60 and 30.
        icon.setSize(
            icon.width / icon.height * GAME_SCREEN_PLAYERS_LEFT_ICON_HEIGHT.scaled,
            GAME_SCREEN_PLAYERS_LEFT_ICON_HEIGHT.scaled
        )
        icon.setOriginCenter()
        textHeight = GAME_SCREEN_PLAYERS_LEFT_ICON_HEIGHT.scaled
        outTextHeight = GAME_SCREEN_PLAYERS_OUT_TEXT_SIZE.scaled

        containerShadow = Sprite(Assets.getInstance().run { playersLeftContainerRegion })
        // A 95% copy of the container, tinted black at 60% alpha, drawn first so it sits behind
        // the badge.
        containerShadow.setSize(GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled * 0.95f, GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled * 0.95f)
        containerShadow.setColor(0f, 0f, 0f, 0.6f)
        containerShadow.setOriginCenter()
        shadowOffset.set(0f, shadowVectorLength)

        // This content is replaced when the runnable posted by setLeftText runs.
        textCache.setText("100", 0f, 0f)
        font = Assets.getInstance().run { fonts.regular }.bitmapFont
        // Runs after the constructor finishes, so the layouts assigned below already exist when it
        // runs.
        setLeftText("$playersLeft")
        outTextLayout = GlyphLayout(font, "")
        textLayout = GlyphLayout(font, "")
    }

    /** Draws the badge where updatePositions puts it: shadow, container, icon, out bubble, then both texts. */
    fun draw(batch: com.badlogic.gdx.graphics.g2d.Batch, parentAlpha: Float) {
        // Once fadedOut is set, nothing is drawn or repositioned.
        if (fadedOut) return
        updatePositions()
        for (sprite in listOf(containerShadow, container, icon, outContainer)) sprite.draw(batch, parentAlpha)
        // setShader flushes the sprites and binds the distance-field shader before its uniforms are set
        batch.shader = spriteShader
        spriteShader.setUniformf(colorLocation, Color.WHITE)
        // Smoothing shrinks as the text gets larger; a scaled size of 25 gives 0.01.
        spriteShader.setUniformf(smoothingLocation, 0.25f / GAME_SCREEN_PLAYERS_LEFT_TEXT_SIZE.scaled)
        spriteShader.setUniformf(thicknessLocation, 1f)
        textCache.draw(batch, parentAlpha)
        // Applied each frame, so this color overrides whatever colors were baked into the cache.
        outTextCache.setColors(playersOutColor)
        outTextCache.draw(batch, parentAlpha)
        // Restores the batch's default shader so later draws are not rendered with the
        // distance-field shader.
        batch.shader = null
    }

    companion object {
        // Compiles the shared shader on first use
        fun loadShader(): ShaderProgram {
            // Only the first call compiles; later calls return the stored program and reuse the
            // stored uniform locations.
            if (shaderInitNeeded) {
                shaderInitNeeded = false
                val shader =
                    ShaderProgram(Gdx.files.internal("shaders/df_shader.vert"), Gdx.files.internal("shaders/df_shader.frag"))
                ShaderProgram.pedantic = false
                if (!shader.isCompiled) Gdx.app.error("players out shader", "\n\n>>compilation failed:\n${shader.log} <<\n\n")
                colorLocation = shader.getUniformLocation("u_color")
                smoothingLocation = shader.getUniformLocation("smoothing")
                thicknessLocation = shader.getUniformLocation("thickness")
                shaderField = shader
            }
            return shaderField
        }
        /**
         * Uniform locations shared by all instances; draw uses them.
         */
        private var colorLocation = 0
        private var smoothingLocation = 0
        private var thicknessLocation = 0
        private var shaderInitNeeded = true
        private lateinit var shaderField: ShaderProgram
    }
}
