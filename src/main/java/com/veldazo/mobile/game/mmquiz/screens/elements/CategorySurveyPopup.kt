/*
 * Shows a survey popup after a quiz round and sends the player's chosen opinion to ReportsService.
 * It first turns the answered questions into a ratio of correct answers. It then lays out a
 * heading and one tappable rounded option for each opinion in CategoryOpinion.getRandomSurvey(). A
 * tap sends the survey id, opinion, ratio, country code and client info, then fires the popup's
 * callbacks at once without waiting for the request to finish.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.analytics.SessionIdProvider
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.reports.ReportsService
import com.garbevik.multiplayer.to.category.CategoryOpinion

class CategorySurveyPopup(surveyId: Long, questionResultInfos: List<QuestionResultInfo>): PopupContent() {

    init {
        // An answer counts only when answerEvent is non-null and its correct flag is true; entries
        // without an answer event count as wrong.
        var correctAnswers = 0
        questionResultInfos.forEach {
            if (it.answerEvent?.correct == true) correctAnswers++
        }
        // Float division is used, so 3 correct out of 5 gives 0.6, and an empty list gives 0/0,
        // which is NaN.
        val correctAnswersRatio = correctAnswers.toFloat()/questionResultInfos.size

        val uiFactory = UiFactory
        val h1Label = uiFactory.createWrappedLabel(
                text = Translations.getInstance().getString("category_survey_h1"),
                Dimen.CATEGORY_SURVEY_POPUP_H1_TEXT_SIZE.getScaled(),
                color = Color.valueOf("ffffff")
        )

        // The padding is applied to the popup table itself, above its first row.
        padTop(Dimen.CATEGORY_SURVEY_POPUP_H1_TOP_PADDING.getScaled())
        add(h1Label)
                .spaceTop(Dimen.CATEGORY_SURVEY_POPUP_H1_TOP_SPACE.getScaled()).center().row()
        add(h1Label)
                .spaceBottom(Dimen.CATEGORY_SURVEY_POPUP_H1_TOP_SPACE.getScaled()).center().row()

        // Each option's text key is built from the opinion's name by appending it to
        // "category_survey_opinion_".
        CategoryOpinion.getRandomSurvey().forEach { opinion ->
            val answerLabel = uiFactory.createWrappedLabel(
                    text = Translations.getInstance().getString("category_survey_opinion_${opinion.name}"),
                    Dimen.CATEGORY_SURVEY_OPTION_TEXT_SIZE.getScaled(),
                    color = Color.valueOf("313144")
            ).apply {
                setAlignment(Align.center)
            }

            val backgroundImage = Image(
                    uiFactory.createTintedAtlasImage(Assets.getInstance().roundedRectangle, Color.valueOf("ffffff"))
            )

            // setBackground with true takes padding from the drawable, then the left and right
            // pads override it with the standard padding.
            val answerLabelContainer = Container<Actor?>(answerLabel).apply {
                setBackground(backgroundImage.drawable, true)
                padLeft(Dimen.STANDARD_PADDING.getScaled())
                padRight(Dimen.STANDARD_PADDING.getScaled())
                // Enabled so that taps anywhere on the container, padding included, reach the
                // click listener.
                touchable = Touchable.enabled
                name = "CategorySurveyPopup-answerLabelContainer"
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // this@apply is the container, so the whole option pulses.
                        UiFactory.pulseActor(this@apply, 0.015f)
                        // The request runs asynchronously. Success is ignored and an error is only
                        // written to the log under the "mmquiz" tag.
                        GenericServiceFactory.getInstance(ReportsService::class.java)
                                .sendOpinion(surveyId, opinion, correctAnswersRatio, SessionIdProvider.CountryCodeProvider.get(), ClientInfo.current())
                                .subscribe({
                                    //success
                                }, {
                                    Gdx.app.log("mmquiz", it.message, it)
                                })
                        // Runs right after subscribing, so the popup continues no matter how the
                        // request ends.
                        fireCallbacks()
                    }
                })
            }
            // Each option fills the row width and has a fixed height, with standard spacing above
            // it.
            add(answerLabelContainer)
                    .expandX().fillX()
                    .padLeft(Dimen.CATEGORY_SURVEY_OPTION_PAD_HORIZONTAL.getScaled())
                    .padRight(Dimen.CATEGORY_SURVEY_OPTION_PAD_HORIZONTAL.getScaled())
                    .height(Dimen.CATEGORY_SURVEY_OPTION_HEIGHT.getScaled())
                    .spaceTop(Dimen.STANDARD_PADDING.getScaled())
                    .row()

        }
        // The bottom padding reuses the heading spacing value.
        padBottom(Dimen.CATEGORY_SURVEY_POPUP_H1_TOP_SPACE.getScaled())
    }

}
