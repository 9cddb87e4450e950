/*
 * Builds a read-only popup holding two headed lists of translated tips about writing questions.
 * Each heading and each hint becomes its own wrapped, left-aligned, full-width row, and an empty
 * spacer row separates the two sections. Every spacing value is scaled by screen density times
 * ScreenMetrics.scale, so at density 2 and scale 1 the 13-unit gap becomes 26.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.createTextActor
import com.veldazo.mobile.game.mmquiz.screens.PopupContent

class AddQuestionHintsPopup : PopupContent() {

    init {
        addHeading("add_question_hints_h1")
        addHints(listOf("add_question_hints_letters_size",
                "add_question_hints_interaction",
                "add_question_hints_answ_correctness"))
        add().height(ScreenMetrics.screen.density * ScreenMetrics.scale * 13f).row()
        addHeading("add_question_hints_h2")
        addHints(listOf("add_question_hints_international_knowledge",
                "add_question_hints_outdateness"))

        // The bottom padding (20) is larger than the top padding (5), and the sides share 10 each.
        padBottom(ScreenMetrics.screen.density * ScreenMetrics.scale * 20f)
        padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 10f)
        padRight(ScreenMetrics.screen.density * ScreenMetrics.scale * 10f)
        padTop(ScreenMetrics.screen.density * ScreenMetrics.scale * 5f)
    }

    private fun addHints(keys: List<String>) {
        for (key in keys) {
            // Hints get a leading "- " as a bullet and are drawn at size 16 in the hex colour
            // 9393ad, while headings use size 18 in the default colour.
            val label = createTextActor("- " + Translations.instance().getString(key), 16f, "9393ad")
            label.setWrap(true)
            label.setAlignment(Align.left)
            // expandX and fillX give the wrapping label the full row width. Without them the label
            // would have no width to wrap against.
            add( label)
                    .expandX()
                    .fillX().left()
                    .spaceBottom(ScreenMetrics.screen.density * ScreenMetrics.scale * 2f).row()
        }
    }

    private fun addHeading(key: String) {
        val label = createTextActor(Translations.instance().getString(key), 18f)
        label.setWrap(true)
        label.setAlignment(Align.left)
        add( label).spaceBottom(ScreenMetrics.screen.density * ScreenMetrics.scale * 2f).expandX().fillX().left().row()
    }
}
