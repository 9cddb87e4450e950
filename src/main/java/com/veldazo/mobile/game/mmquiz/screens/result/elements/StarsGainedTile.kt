/*
 * Shows how many stars were gained as a yellow star icon followed by the number, under the
 * translated "new_stars" heading passed to GenericTile. createContent builds the icon and the
 * label and stores them in lateinit fields, and toggleSelected later recolours those same actors.
 * toggleSelected must therefore run only after createContent, or reading an uninitialized property
 * throws. Each toggle switches between yellow content on the tile's usual background and white
 * content on a yellow background, hiding or showing moreIcon and moreLabel.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.util.UiFactory

open class StarsGainedTile(
    size: Float,
    private val stars: Int
) : GenericTile(size, Translations.getInstance().getString("new_stars"), true) {

    private lateinit var starIcon: Image
    private lateinit var starsGainedLabel: Label
    /**
     * Starts false, so the first toggleSelected call takes the else branch and applies the
     * white-on-yellow look.
     */
    private var selected = false
    val starValue get() = stars

    final override fun createContent(): Actor {
        val content = HorizontalGroup()

        // The icon edge is 31 units and the font 44 units, each multiplied by both the screen
        // scale and the tile's own scale.
        starIcon = UiFactory.factory.createSpriteImage(Assets.instance().tileStar, ScreenMetrics.dimen.scale * ScreenMetrics.unit * 31f * scale)
        starIcon.color = colorYellow

        starsGainedLabel = UiFactory.factory.createLabel("$stars", ScreenMetrics.dimen.scale * ScreenMetrics.unit * 44f * scale, colorYellow)
        // The number may take at most half of the tile's scaled inner width.
        val labelWidth = scaledInnerWidth * 0.5f
        UiFactory.factory.fitLabelToWidth(starsGainedLabel, labelWidth, 1)

        // The Container's preferred size equals the icon's size, so the HorizontalGroup lays the
        // icon out at that size, followed by a 3-unit gap before the label.
        Container(starIcon).apply {
            prefSize(actor.width, actor.height)
            padRight(ScreenMetrics.dimen.scale * ScreenMetrics.unit * 3f)
        }.also { content.addActor(it) }
        content.addActor(starsGainedLabel)

        return content
    }

    fun toggleSelected() {
        // Each branch creates a new tinted background image rather than reusing an earlier one.
        if (selected) {
            selected = false
            starIcon.color = colorYellow
            starsGainedLabel.color = colorYellow
            moreIcon.isVisible = true
            moreLabel.isVisible = true
            val background = UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, backgroundColor)
            setBackground(background, true)
        } else {
            selected = true
            starIcon.color = Color.WHITE
            starsGainedLabel.color = Color.WHITE
            moreIcon.isVisible = false
            moreLabel.isVisible = false
            val background = UiFactory.factory.createTintedAtlasImage(Assets.instance().roundedRectangle, colorYellow)
            setBackground(background, true)
        }
    }
}
