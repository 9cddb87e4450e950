/*
 * Lists every round of a finished game as a titled column of RoundStatBar rows on a dark
 * background. Before any bar is built, it generates one FreeType font holding exactly the
 * characters found in all the questions and answers, and it passes that font to each bar. Tapping
 * a bar posts that round's zero-based index on the EventBus. The font belongs to this table and is
 * released in onDispose.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.*
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.model.IndexWrapper
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

class RoundsStatsTable(private val roundsStats: List<QuestionResultInfo>, accentColor: Color) : BaseTable() {
    /**
     * Holds the empty Cell added after each bar, one per round.
     */
    private val rows = ArrayList<Cell<*>>()
    private lateinit var bmpFont: BitmapFont
    init {
        val backgroundNPatch = Assets.instance().emptyRectangle
        val backgroundColor = Color.valueOf("313144")
        background = UiFactory.Builder.createTintedAtlasImage(backgroundNPatch, backgroundColor)
        // Has to run before the bar loop, since every bar draws with this font.
        bmpFont = buildFont()
        padTop(RESULT_SCREEN_PLAYERS_ROUNDUP_LABEL_SPACE_TOP.hp)
        padLeft(STANDARD_PADDING.hp)
        padRight(STANDARD_PADDING.hp)

        val titleLabel = UiFactory.Builder.createWrappedLabel(
                text = Translations.getInstance().getString("rounds_elimination"),
                size = ScreenMetrics.screen.scale * ScreenMetrics.fontScale * 16f,
                color = Color.valueOf("69698d"))
        add(titleLabel)
                .expandX()
                .spaceBottom(RESULT_SCREEN_PLAYERS_ROUNDUP_LABEL_SPACE_BOTTOM.hp)
                .row()

        roundsStats.forEachIndexed { i, questionResultInfo ->
            val bar = RoundStatBar(bmpFont, accentColor, questionResultInfo, i)

            add(bar)
                    .expandX().fillX().height(bar.prefHeight)
                    .spaceBottom(RESULT_SCREEN_ROUNDS_STAT_BAR_SPACE_BOTTOM.hp)
                    .row()
            // An empty full-width cell follows each bar on its own row, and its Cell is kept in
            // rows.
            rows.add(add().expandX().fillX())
            row()

            bar.name = "RoundsStatsTable"
            bar.addListener(object: ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Each iteration captures its own i, so the third bar posts IndexWrapper(2).
                    EventBus.post(IndexWrapper(i))
                }
            })
        }
        // Lets the table be scaled or rotated as a whole group.
        setTransform(true)
    }

    private fun buildFont(): BitmapFont {
        // Joins each question with its four answers and concatenates the character lists of all
        // rounds. reduce throws on an empty list, so at least one round is required.
        val questionsCharacters = roundsStats.map {
            (it.questionTo.questionContent + it.questionTo.correctAnswer + it.questionTo.answerB +
                    it.questionTo.answerC + it.questionTo.answerD).toCharArray().toList()
        }.reduce {
            acc, list ->
            acc+list
        }
        // distinct keeps first-seen order, so the text "abba" gives "ab".
        val characters = questionsCharacters.distinct().joinToString("")
        // Must dispose of the font later.
        val fontParameters = FreeTypeFontGenerator.FreeTypeFontParameter()

        // Non-incremental, so only the listed characters are rasterized, and all of them up front.
        fontParameters.incremental = false
        // With a scale of 2 and a fontScale of 1, the font size is 36.
        fontParameters.size = (ScreenMetrics.screen.scale * ScreenMetrics.fontScale * 18f).toInt()
        fontParameters.magFilter = Texture.TextureFilter.Linear
        fontParameters.minFilter = Texture.TextureFilter.Linear
        fontParameters.characters = characters

        val fonts = Assets.instance().fonts
        // The Gotham generator is used when UiFactory reports that the Gotham font can render the
        // collected characters; otherwise Arial is used.
        val generator = if (UiFactory.Builder.canRenderText(fonts.gothamFont, characters)) fonts.gothamGenerator else fonts.arialGenerator
        return generator.generateFont(fontParameters)
    }

    override fun onDispose() {
        // The font was generated for this table alone, so its resources are released here.
        bmpFont?.dispose()
    }
}
