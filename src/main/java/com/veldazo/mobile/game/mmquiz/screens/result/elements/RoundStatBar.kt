/*
 * Draws one round's row on the results screen as a Stack. A progress bar sits behind a table that
 * shows the round number, an info icon, the question text, a players icon and the number of
 * players still playing. The question text uses the font passed in by the caller, so only glyphs
 * in that font can render. The grouped content sits in a fixed-height Container and is made
 * touchable, so a click listener attached to the bar by RoundsStatsTable can receive taps.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.*
import com.veldazo.mobile.game.mmquiz.assets.FontInfo
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.screens.elements.SimpleProgressBar
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.FittingLabel

class RoundStatBar(font: BitmapFont, accentColor: Color, questionResultInfo: QuestionResultInfo, index: Int) : Stack() {
    init {
        val groupElement = Stack().also { group ->
            val nPatchRounded = Assets.instance().roundedRectangle
            val backgroundRoundedDrawable = UiFactory.Builder.createDrawable(nPatchRounded)
            val progressBarFillRoundedDrawable = UiFactory.Builder.createDrawable(nPatchRounded)
            // Both drawables come from the same rounded rectangle; the track is tinted dark grey
            // and the fill gets the accent colour.
            val progressBar = SimpleProgressBar(backgroundRoundedDrawable, progressBarFillRoundedDrawable, Color.valueOf("3d3d55"))
            progressBar.setFillColor(accentColor)
            // The fill is the count of players still playing divided by 100, so 37 players gives
            // 0.37.
            progressBar.setValue(questionResultInfo.result.playersStillPlaying.size / 100f, 0.1f)

            progressBar.setHeight(RESULT_SCREEN_ROUNDS_STAT_BAR_HEIGHT.hp)

            val statsTable = Table().also { statsTable ->
                statsTable.pad(RESULT_SCREEN_ROUNDS_STAT_BAR_PAD.hp)

                // The index is zero-based, so index 0 is shown as "Q1".
                val roundLabel = UiFactory.Builder.createWrappedLabel(
                        text = "Q${index + 1}",
                        RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SIZE.hp
                )

                val infoNPatch = Assets.instance().infoIcon
                val infoIcon = UiFactory.Builder.createSpriteImage(infoNPatch, RESULT_SCREEN_ROUNDS_STAT_BAR_ICON_SIZE.hp)

                // The question may wrap and is cut with an ellipsis when it runs out of room.
                val questionContent = FittingLabel.create(questionResultInfo.questionTo.questionContent, font = FontInfo(font), size = RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SIZE.hp).also { label ->
                    label.ellipsisText = ".."
                    label.wrap = true
                }

                val playersNPatch = Assets.instance().playersIcon
                val playersIcon = UiFactory.Builder.createSpriteImage(playersNPatch, RESULT_SCREEN_ROUNDS_STAT_BAR_ICON_SIZE.hp)

                val playersLabel = UiFactory.Builder.createWrappedLabel(
                        text = questionResultInfo.result.playersStillPlaying.size.toString(),
                        RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SIZE.hp
                )

                // The round number gets a fixed-width cell and the icons keep their own sizes. The
                // question text is the only cell that expands, so it takes all the leftover width
                // between the info icon and the players icon.
                statsTable.add(roundLabel)
                        .width(RESULT_SCREEN_ROUNDS_STAT_BAR_ROUND_NO_CELL_WIDTH.hp)
                        .center()

                statsTable.add(infoIcon)
                        .left()
                        .size(infoIcon.width, infoIcon.height)

                statsTable.add(questionContent)
                        .expandX()
                        .fillX()
                        .left().spaceLeft(RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SPACE.hp)
                        .spaceRight(RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SPACE.hp)

                statsTable.add(playersIcon)
                        .size(playersIcon.width, playersIcon.height)
                        .center()
                        .spaceRight(RESULT_SCREEN_ROUNDS_STAT_BAR_TEXT_SPACE.hp)

                statsTable.add(playersLabel)
                        .center()

                // Replaces the two-dot ellipsis set at creation, so cut-off question text ends in
                // three dots.
                questionContent.ellipsisText = "..."
            }

            group.addActor(progressBar)
            group.addActor(statsTable)
        }
        // The fixed height makes the progress bar and the text table share the bar height.
        Container(groupElement).also { container ->
            container.fillX()
            container.fillX()
            container.height(RESULT_SCREEN_ROUNDS_STAT_BAR_HEIGHT.hp)
        }.also { container ->
            this.addActor(container)
        }
        // Enabled explicitly so the grouped content takes touches for the listener
        // RoundsStatsTable adds to this bar.
        groupElement.setTouchable(Touchable.enabled)


    }
}
