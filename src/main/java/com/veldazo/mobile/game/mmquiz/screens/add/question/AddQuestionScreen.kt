/*
 * Builds a scrolling form under a top bar: a hint row that opens the hints popup, five input
 * fields, an error label and a send button. submit checks the question and the correct answer,
 * then sends them through QuestionService with the stored player id and the device language. On
 * success it stores the returned id, reloads the question list, shows a message and returns to
 * MainScreen. On failure it allows sending again. The busy flag stops a second tap from sending
 * twice while a request is open.
 */
package com.veldazo.mobile.game.mmquiz.screens.add.question

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.question.QuestionService
import com.garbevik.multiplayer.to.category.SuperCategory
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.AddQuestionHintsPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.SignUpWithEmailPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.main.QuestionLoader
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * A player writes a question for a category: its text, the correct answer and up to three wrong ones (blank
 * wrong answers are left for other players to complete). It goes to the question factory
 * (factory/submitNewQuestion) in the player's language; the answer's id becomes the pending question that the
 * question check reports on, and the player's question list is reloaded. Without a category (the side menu)
 * the question is a general one.
 */
class AddQuestionScreen(private val categoryId: Long?, private val categoryName: String, private val superCategory: SuperCategory) : AbstractScreen() {

    /**
     * The no-argument form passes a null categoryId, which add sends as it is.
     */
    constructor() : this(null, Translations.getInstance().getString("super_cat_GENERAL"), SuperCategory.GENERAL)

    private val questionService = GenericServiceFactory.getInstance(QuestionService::class.java)
    /**
     * Set when a request starts and cleared only on failure. After success the screen is replaced,
     * so the flag is never reset.
     */
    private var busy = false
    /**
     * Set in buildStage; submit runs only from the button built there, so it is always set by
     * then.
     */
    private lateinit var errorLabel: com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel

    override fun buildStage() {
        val root = Table().apply {
            setFillParent(true)
            top()
            setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144")))
        }
        // The region name uses the lowercased super category, so GENERAL looks up
        // category_icon_general.
        val icon = Assets.instance().findRegion("category_icon_" + superCategory.name.lowercase())
        root.add(TopBar(categoryName, superCategory.color, icon, false)).expandX().fillX().height(Dimen.TOP_BAR_HEIGHT.hp).row()

        val form = Table().top()
        form.pad(Dimen.SIGN_UP_POPUP_PADDING_HORIZONTAL.hp)
        val hints = Table()
        hints.add(UiFactory.createColoredWrappedLabel(text("add_question_how_to"), Dimen.SIGN_UP_POPUP_TEXT_SIZE.hp, Color.valueOf("2d748b")))
        val infoIcon = UiFactory.imageOfHeight(Assets.instance().infoIcon, Dimen.SIGN_UP_RESET_PASSWORD_ICON_HEIGHT.hp)
        hints.add(infoIcon).size(infoIcon.width, infoIcon.height).spaceLeft(Dimen.SIGN_UP_RESET_PASSWORD_ICON_SPACE.hp)
        hints.name = "AddQuestionScreen-hints"
        UiFactory.onClick(hints) { showPopup(AddQuestionHintsPopup()) }
        form.add(hints).right().row()

        val question = field("add_question_question")
        val correct = field("add_question_correct_answer")
        // Three wrong-answer fields with the same hint.
        val wrong = List(3) { field("add_question_wrong_answer") }
        for (input in listOf(question, correct) + wrong) {
            form.add(input).padTop(Dimen.SIGN_UP_PASSWORD_PAD_TOP.hp).expandX().fillX().row()
        }
        errorLabel = UiFactory.createColoredWrappedLabel("", Dimen.SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.valueOf("25a898"))
        form.add(errorLabel).padTop(Dimen.SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).row()

        // The fields' text is read when the button is clicked, not when it is built.
        form.add(UiFactory.createPopupButton("add_question_send", "AddQuestionScreen-submit") { submit(question.text, correct.text, wrong.map { it.text }) })
                .padTop(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp).row()

        val scrollPane = ScrollPane(form, ScrollPane.ScrollPaneStyle())
        // Scrolls only vertically, so the form keeps the pane's width.
        scrollPane.setScrollingDisabled(true, false)
        root.add(scrollPane).expand().fill().row()
        stage.addActor(root)
    }

    private fun submit(question: String, correct: String, wrongAnswers: List<String>) {
        if (busy) return
        // These checks return before busy is set, so the player can correct the text and send
        // again.
        if (question.isBlank()) return errorLabel.setText("Type your question")
        if (correct.isBlank()) return errorLabel.setText("Type the correct answer")
        busy = true
        Game.services().analytics().logEvent("AddQuestion", "submit", superCategory.name)
        // All three wrong answers are sent after trimming, so a blank one arrives as an empty
        // string.
        disposables.add(questionService.add(FacebookSession.playerId(), ClientInfo.languageCode(), superCategory.name, categoryId,
                question.trim(), correct.trim(), wrongAnswers.map { it.trim() }).subscribe({ response ->
            GamePrefs.putString(AccountKeys.pendingQuestionIdKey(), response.value)
            QuestionLoader().invoke()
            AbstractScreen.message(text("add_question_sent")).build().show()
            setScreen(MainScreen())
        }, { e ->
            busy = false
            // Only a failure clears busy, so the same fields can be sent again.
            errorLabel.setText("something went wrong...")
            e.printStackTrace()
        }))
    }

    /**
     * Going back discards the typed text.
     */
    override fun onBack() = setScreen(MainScreen())

    /**
     * Inputs come from SignUpWithEmailPopup's factory, with the translated key as the hint.
     */
    private fun field(hint: String) = SignUpWithEmailPopup.inputField(text(hint))

    /**
     * Looks the key up in the current translations on every call.
     */
    private fun text(key: String) = Translations.getInstance().getString(key)
}
