/*
 * Builds the popup for reporting a problem with one question: a header, a one-line grey
 * description, and seven reason rows split by thin separator lines. Tapping a row disables touches
 * on the whole popup, greys that row and sends a report through ReportsService with the question
 * id, the row's reason tag, the session user id, the country code and the device id. On success a
 * Tutorial event is posted with a delay and the popup stays disabled. On failure the error is
 * logged, the rows become tappable again and the row turns back to white.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.ClassLevelFactory
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Dimen.STANDARD_PADDING
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.Tutorial
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.reports.ReportsService

class QuestionReportPopup(questionId: Long) : PopupContent() {
    /**
     * Lazy, so the logger is only created on first use; in this class that is the report failure
     * callback.
     */
    private val logger by lazy { ClassLevelFactory.instance(this, Logger.LogLevel.WARN) }

    init {
        this.pad(STANDARD_PADDING.hp / 2f)


        this.add(UiFactory.Builder.createWrappedLabel(
                text = Translations.getInstance().getString("report_problem"),
                Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_TEXT_SIZE.hp
        ))
                .expandX().center()
                .row()


        // The description is grey and may wrap, but it is capped at one line; it gets twice the
        // standard horizontal padding and a standard gap before the first reason row.
        this.add(UiFactory.Builder.createWrappedLabel(
                text = Translations.getInstance().getString("report_problem_desc"),
                Dimen.RESULT_SCREEN_REPORT_QUESTION_HEADER_II_TEXT_SIZE.hp,
                Color.valueOf("6c6c8a")
        ).also { label ->
            label.setWrap(true)
            label.setMaxLines(1)
        })
                .expandX().fillX().center().spaceBottom(STANDARD_PADDING.hp).padLeft(STANDARD_PADDING.hp * 2f).padRight(STANDARD_PADDING.hp * 2f)
                .row()

        // Each row pairs a translated label with a fixed tag, and only the tag is sent to the
        // server. Separators go only between rows, so the popup has seven rows and six separators,
        // in this order.
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_misspelling"), "missspelling")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_too_difficult"), "too_difficult")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_factual"), "essential")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_wrong_category"), "wrong_category")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_too_long"), "too_long")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_wrong_picture"), "wrong_picture")
        addSeparator()
        addReportErrorButton(questionId, Translations.getInstance().getString("question_report_other"), "other")
    }

    /**
     * Wraps the label in a padded Container that fills the row's width, so a tap anywhere across
     * the row counts, then adds it as its own table row.
     */
    private fun addReportErrorButton(questionId: Long, text: String, tag: String) {
        val label = UiFactory.Builder.createWrappedLabel(
                text = text,
                Dimen.ROUND_STAT_ROW_SMALL_TEXT_SIZE.hp
        )
        val container = Container(label).also { container ->
            container.pad(STANDARD_PADDING.hp * 0.5f)
            container.padTop(STANDARD_PADDING.hp)
            container.padBottom(STANDARD_PADDING.hp)
            container.fillX()
            container.setTouchable(Touchable.enabled)
            container.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // ClickListener has no setTouchable, so this call acts on the popup itself. It
                    // blocks every row while the request runs, which stops a second report from a
                    // double tap.
                    setTouchable(Touchable.disabled)
                    label.addAction(Actions.color(Color.valueOf("6c6c8a"), 0.2f, null))
                    label.setColor(Color.valueOf("6c6c8a"))
                    // The first callback runs when the report succeeds and the second when it
                    // fails.
                    GenericServiceFactory.getInstance(ReportsService::class.java).sendReport(
                            questionId,
                            tag,
                            FacebookSession.getInstance().userId,
                            CountryDetector.countryCode(),
                            ClientInfo.deviceId())
                            .subscribe(
                                    {
                                        // The popup is left untouchable after a successful report,
                                        // so no further reason can be sent from it.
                                        EventBus.postDelayed(Tutorial())
                                    },
                                    {
                                        logger.error(it.message, it)
                                        // On failure touches come back for the rows but not the
                                        // popup itself, so the user can pick a reason again; the
                                        // row is no longer greyed as sent.
                                        setTouchable(Touchable.childrenOnly)
                                        // Stops the grey colour action if it is still running,
                                        // because otherwise it would keep tinting the label after
                                        // white is set.
                                        label.clearActions()
                                        label.setColor(Color.WHITE)
                                    }
                            )
                }
            })
            container.setName("QuestionReportPopup-container")
        }
        this.add(container)
                .expandX().fillX()
                .row()
    }

    /**
     * Adds a full-width row holding an empty rectangle tinted dark grey, SEPARATOR_LINE_HEIGHT
     * tall, and returns the image.
     */
    private fun addSeparator(): Actor {
        val nPatch = Assets.instance().emptyRectangle
        val backgroundColor = Color.valueOf("3d3d55")
        val background = UiFactory.Builder.createTintedAtlasImage(nPatch, backgroundColor)
        val separator = Image(background)
        this.add(separator)
                .expandX().fillX().height(Dimen.SEPARATOR_LINE_HEIGHT.hp).colspan(1)
                .row()
        return separator
    }
}
