/*
 * Fills a generic tile, titled with the translated "leaderboards" text, with the player's
 * leaderboard position. The top row holds an up-arrow image and the number, and below it sits a
 * translated word whose plural form depends on that number. createContent builds the whole content
 * and returns it for the parent tile to place. Sizes are scaled by the inherited scale factor, and
 * the number's width is capped using the inherited tileWidth.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import kotlin.math.max

class LeaderboardsPositionChangeTile(
    tileSize: Float,
    private val position: Int
) : GenericTile(
    tileSize,
    Translations.instance.getString("leaderboards"),
    true
) {
    override fun createContent(): Actor {
        val column = VerticalGroup() // position and words

        val positionRow = HorizontalGroup().apply {
            align(Align.center)
            addActor(
                Container(
                    UiFactory.factory.createSpriteImage(
                        atlasRegion = Assets.instance().tileUpArrow,
                        sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 28f * scale
                    )
                ).apply {
                    // Gives the wrapper the arrow's own size as its preferred size, so the row
                    // lays the arrow out at its image size.
                    prefSize(actor.width, actor.height)
                }
            )
            addActor(
                UiFactory.factory.createWrappedLabel(
                    text = position.toString(),
                    ScreenMetrics.density * ScreenMetrics.scale * 35f * scale,
                    Color.valueOf("ff9f24")
                ).apply {
                    // The number may take at most half the tile width.
                    UiFactory.factory.fitLabelToWidth(this, this@LeaderboardsPositionChangeTile.tileWidth * 0.5f, 1)
                }
            )
        }

        column.addActor(positionRow)

        // Negative positions are clamped only for choosing the word; the label above still shows
        // the raw number, so -3 shows "-3" with the zero form.
        val count = max(0, position)
        val prefix = "position_plural"
        // All four forms are looked up on every call, under keys built as "position_plural_" plus
        // the form name.
        val zero = Translations.instance.getString("${prefix}_zero")
        val one = Translations.instance.getString("${prefix}_one")
        val lessThanFive = Translations.instance.getString("${prefix}_less_than_five")
        val fiveAndMore = Translations.instance.getString("${prefix}_five_and_more")

        // plural form picked from the count and its last digit
        val positionWord = when {
            // Small counts are matched exactly first: 0 takes zero, 1 takes one, and 3 takes
            // less_than_five.
            count == 0 -> zero
            count == 1 -> one
            count in 2..4 -> lessThanFive
            // Teens are checked before the last digit, so 12 to 14 take the five-and-more form.
            // For example, 12 and 112 give five_and_more, 22 gives less_than_five, and 21 gives
            // five_and_more, since only exactly 1 uses the one form.
            count % 100 in 5..19 -> fiveAndMore
            // After the teen check, last digits 2 to 4 take less_than_five, as for 23 or 104;
            // others, such as 25 or 30, fall to five_and_more.
            count % 10 in 2..4 -> lessThanFive
            else -> fiveAndMore
        }

        column.addActor(
            UiFactory.factory.createWrappedLabel(
                text = positionWord,
                ScreenMetrics.density * ScreenMetrics.scale * 15f * scale,
                Color.valueOf("ff9f24")
            )
        )

        return column
    }
}
