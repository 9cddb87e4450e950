/*
 * Shows one answered quiz question at a time from a list, with a header of previous and next
 * arrows around the question number, an optional picture, the question text, read-only answer
 * buttons that show the result, and a bar with thumbs up, thumbs down and a report label. The
 * constructor builds a font from only the characters found in every question, lays out rows three
 * cells wide, and then calls setup for the starting index. Arrow touches and horizontal flings
 * change currentIndex and post an IndexWrapper with the new index on the EventBus. setup stores
 * questionId, which the rate buttons and the picture's info icon read later. onDispose releases
 * the generated font and the cached picture texture.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.Texture.TextureFilter
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter
import com.badlogic.gdx.scenes.scene2d.Event
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.DragListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Scaling
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.veldazo.mobile.game.mmquiz.assets.AvatarStyle
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.model.ErrorRecord
import com.veldazo.mobile.game.mmquiz.model.IdWrapper
import com.veldazo.mobile.game.mmquiz.model.IndexWrapper
import com.veldazo.mobile.game.mmquiz.model.Message
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.game.elements.AnswerButtons
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.reports.ReportsService
import com.shared.mobile.game.tools.gdx.utils.Disposer
import com.shared.mobile.game.tools.utils.StringUtils

/**
 * currentIndex is the starting position and is later changed by navigation. It must index into
 * questionResultInfos, and the list must not be empty, because reduce over the character lists
 * throws on an empty list.
 */
class QuestionResultPopup(private val questionResultInfos: List<QuestionResultInfo>, private val gameImageDownloader: ImageDownloader, accentColor: Color,
                          private var currentIndex: Int) :
        PopupContent() {
    private val rightArrowContainer: Container<Image>
    private val font: BitmapFont
    private val pictureImage: Image
    private val pictureTable: Stack
    private val questionLabel: DistanceFieldLabel
    private val questionNumberLabel: DistanceFieldLabel
    private val pictureContainer: Container<Image>
    private val answerButtons: AnswerButtons
    /**
     * Loaded only when the cached local file exists. It stays null if the file is missing or
     * loading fails, and it is disposed in onDispose.
     */
    private var circleTexture: Texture? = null
    /**
     * Square image cut from circleTexture. When it is non-null, setup stacks it over the picture
     * together with an info icon.
     */
    private var loadedPictureImage: Image? = null
    /**
     * Written by setup and read when a thumb or the info icon is clicked, so those reports use the
     * question shown at that moment.
     */
    private var questionId: Long = 0
    private var swipeX: Float = 0.toFloat()
    private var swipeStartX: Float = 0.toFloat()

    /**
     * Each dimension getter below reads its Dimen value again on every access instead of caching
     * it.
     */
    private val uiFactory
        get() = UiFactory

    private val standardPadding
        get() = Dimen.STANDARD_PADDING.hp

    private val infoIconDimen
        get() = Dimen.INFO_ICON_DIMEN.hp

    private val questionReportMiddle
        get() = Dimen.QUESTION_REPORT_MIDDLE.hp

    private val questionReportPlaceholderSize
        get() = Dimen.QUESTION_REPORT_POPUP_PICTURE_SIZE.hp

    private val questionText
        get() = Dimen.QUESTION_RESULT_POPUP_QUESTION_TEXT_SIZE.hp

    private val answerText
        get() = Dimen.QUESTION_RESULT_POPUP_ANSWER_TEXT_SIZE.hp

    private val reportQuestionText
        get() = Dimen.RESULT_SCREEN_REPORT_QUESTION_TEXT_SIZE.hp

    private val questionResultPopupAnswerButtonHeight
        get() = Dimen.QUESTION_RESULT_POPUP_ANSWER_BUTTON_HEIGHT.hp

    private val resultScreenRateQuestionPopupThumbIconHeight
        get() = Dimen.RESULT_SCREEN_RATE_QUESTION_POPUP_THUMB_ICON_HEIGHT.hp

    private val resultScreenRateQuestionButtonHeight
        get() = Dimen.RESULT_SCREEN_RATE_QUESTION_BUTTON_HEIGHT.hp

    /**
     * Reads the same Dimen entry as dateSelectArrowIconHeight, so the left and right arrow cells
     * get equal sizes.
     */
    private val arrowIconHeight: Float
        get() = Dimen.LEADERBOARD_DATE_SELECT_ARROW_ICON_HEIGHT.hp

    private val dateSelectArrowIconHeight: Float
        get() = Dimen.LEADERBOARD_DATE_SELECT_ARROW_ICON_HEIGHT.hp

    private val dateSelectTextHeight: Float
        get() = Dimen.LEADERBOARD_DATE_SELECT_TEXT_HEIGHT.hp

    init {
        pad(standardPadding / 2)

        // the font is generated only for the characters used by these questions
        val characters = questionResultInfos.map {
            (it.question.questionContent + it.question.correctAnswer + it.question.answerB + it.question.answerC
                    + it.question.answerD).toCharArray().toList()
        }.reduce { acc, chars -> acc + chars }.distinct().joinToString("")
        // The character set joins the question and all four answers of every entry and then drops
        // repeats. For example, entries giving "ab" and "ba" yield "ab".
        val factory = uiFactory
        // With incremental off, every glyph in the set is rasterized when the font is generated.
        // The size is 20 times density times scale, so density 2 and scale 1.5 give 60.
        val parameter = FreeTypeFontParameter()
        parameter.incremental = false
        parameter.size = (ScreenMetrics.display.density * ScreenMetrics.scale * 20f).toInt()
        parameter.magFilter = TextureFilter.Linear
        parameter.minFilter = TextureFilter.Linear
        parameter.characters = characters
        val fonts = Assets.instance().fonts

        // If canRenderText returns false for the gotham font and these characters, the font is
        // generated by the arial generator instead.
        font = if (factory.canRenderText(fonts.gothamFont, parameter.characters)) {
            fonts.gothamGenerator.generateFont(parameter)
        } else {
            fonts.arialGenerator.generateFont(parameter)
        }
        // The buttons only display a result: touch is disabled, the reveal is immediate and
        // silent, and the answers stay visible afterwards.
        answerButtons = AnswerButtons(accentColor, font, answerText, questionResultPopupAnswerButtonHeight)
        answerButtons.createButtons()
        answerButtons.touchable = Touchable.disabled
        answerButtons.revealDelay = 0f
        answerButtons.revealWithSound = false
        answerButtons.fadeOutAfterReveal = false
        val arrowRegion = Assets.instance().circleArrow
        // The left arrow is the same circle arrow turned 180 degrees. The origin is set to the
        // centre first so the rotation keeps it in place.
        val leftArrowImage = factory.createSpriteImage(arrowRegion, dateSelectArrowIconHeight)
        leftArrowImage.setOrigin(leftArrowImage.getWidth() / 2f, leftArrowImage.getHeight() / 2f)
        leftArrowImage.rotateBy(180.0f)

        val rightArrowImage = factory.createSpriteImage(Assets.instance().circleArrow, dateSelectArrowIconHeight)

        val leftArrowContainer =
                createArrowButton(leftArrowImage)
        rightArrowContainer = createArrowButton(rightArrowImage)
        // An arrow is hidden at either end of the list. This visibility is decided only here, from
        // the starting index.
        if (currentIndex == 0) {
            leftArrowContainer.isVisible = false
        }
        if (currentIndex == questionResultInfos.size - 1) {
            rightArrowContainer.isVisible = false
        }
        leftArrowContainer.name = "QuestionResultPopup-leftArrowContainer"
        // touchDown returns true to consume the touch. The bounds check keeps currentIndex from
        // going below zero.
        leftArrowContainer.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (currentIndex > 0) {
                    currentIndex--
                    EventBus.post(IndexWrapper(currentIndex))
                }
                return true
            }

        })
        rightArrowContainer.name = "QuestionResultPopup-rightArrowContainer"
        rightArrowContainer.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // Moves forward only while another entry exists. For example, with 5 entries the
                // index stops at 4.
                if (currentIndex + 1 < questionResultInfos.size) {
                    currentIndex++
                    EventBus.post(IndexWrapper(currentIndex))
                }
                return true
            }

        })

        // This initial text comes from the translation key with the raw index, and setup then
        // replaces it with "Question" plus the index plus one.
        questionNumberLabel = factory.createWrappedLabel(Translations.getInstance().format(
                "roundOneLine", currentIndex),dateSelectTextHeight)
        questionNumberLabel.setMaxLines(1)
        // The header row has three cells, which is why every later row uses colspan(3).
        add<Container<Image>>(leftArrowContainer).size(arrowIconHeight)
        add<DistanceFieldLabel>(questionNumberLabel).expandX().center()
        add<Container<Image>>(rightArrowContainer).size(dateSelectArrowIconHeight).row()

        pictureTable = Stack()
        pictureImage = Image()
        pictureImage.setScaling(Scaling.fit)

        // The container is filled, capped at the placeholder height and padded. setup adds it to
        // pictureTable only for questions with a picture URL.
        pictureContainer = Container(pictureImage)
        pictureContainer.maxHeight(questionReportPlaceholderSize)
        pictureContainer.fill()
        pictureContainer.pad(questionReportMiddle/2f)

        // The texture is read only when the cache file exists. A failure while loading posts an
        // ErrorRecord and leaves loadedPictureImage null.
        val handle = Gdx.files.local("/mm-quiz/" + AvatarStyle.QUESTION_REPORT.cacheKey + ".png")
        if (handle.exists()) {
            try {
                circleTexture = Texture(handle, Pixmap.Format.RGBA8888, false)
                circleTexture!!.setFilter(TextureFilter.Linear, TextureFilter.Linear)
                // The region uses the width for both sides, so it is a square from the top-left
                // corner. A 200 by 300 file gives a 200 by 200 image.
                loadedPictureImage = Image(TextureRegion(circleTexture, 0, 0, circleTexture!!.width, circleTexture!!.width))
                loadedPictureImage!!.setScaling(Scaling.fit)
            } catch (e: Exception) {
                EventBus.post(ErrorRecord("QuestionResultPopup", "circle texture not loaded", e))
            }

        }

        // Wrapping is on but limited to one line.
        questionLabel = factory.createWrappedLabel("", questionText)
        questionLabel.setWrap(true)
        questionLabel.setMaxLines(1)
        // The picture row has twice the standard padding at the sides and a quarter of it above
        // and below, and its height is capped at the placeholder size.
        add<Stack>(pictureTable).colspan(3).fillX().expandX().pad(standardPadding.toFloat() * 2f).padTop(
                standardPadding.toFloat() / 4).padBottom(standardPadding.toFloat() / 4).maxHeight(questionReportPlaceholderSize).row()
        add<DistanceFieldLabel>(questionLabel).colspan(3).expandX().fillX().pad(standardPadding.toFloat()).center().row()
        add<AnswerButtons>(answerButtons).colspan(3).fillX().expandX().row()

        val thumbDrawable = Assets.instance().thumbIcon
        val thumbUp = factory.createSpriteImage(thumbDrawable, resultScreenRateQuestionPopupThumbIconHeight)
        val thumbDown = factory.createSpriteImage(Assets.instance().thumbDownIcon, resultScreenRateQuestionPopupThumbIconHeight)

        // One report service instance is shared by both rate buttons.
        val reportService = GenericServiceFactory.getInstance(ReportsService::class.java)

        val thumbUpContainer =
                createRateButton(thumbUp, reportService, true)
        val thumbDownContainer =
                createRateButton(thumbDown, reportService, false)

        val table = Table()
        val roundedRectDrawable = Assets.instance().roundedRectangle
        val background = factory.createTintedAtlasImage(roundedRectDrawable, accentColor)

        val reportQuestion = factory.createWrappedLabel(Translations.getInstance().getString("report_problem"),
                reportQuestionText)

        val reportQuestionContainer = Container(reportQuestion)
        reportQuestionContainer.touchable = Touchable.enabled
        reportQuestionContainer.pad(standardPadding.toFloat())
        val emptyRectangle = Assets.instance().emptyRectangle
        // The border is the accent colour darkened to 70 percent in red, green and blue, with
        // alpha kept. For example, a red of 1.0 becomes 0.7.
        val borderColor = accentColor.cpy().mul(0.7f, 0.7f, 0.7f, 1f)
        val rectangleBackground = factory.createTintedAtlasImage(emptyRectangle, borderColor)
        reportQuestionContainer.setBackground(rectangleBackground, true)
        reportQuestionContainer.name = "QuestionResultPopup-reportQuestionContainer"
        // Posts the id of the entry at currentIndex at touch time, reading the list rather than
        // questionId.
        reportQuestionContainer.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) : Boolean {
                EventBus.post(IdWrapper(questionResultInfos[currentIndex].question.id))
                return true
            }
        })
        // Both rate cells are 2.5 times the thumb's preferred width, measured on thumbDown. Both
        // thumb icons have the same size.
        table.add<Container<Image>>(thumbUpContainer).height(resultScreenRateQuestionButtonHeight).width(2.5f * thumbDown.getPrefWidth()).fillX()
        // Negative top and bottom padding of 5 lets the bordered report cell reach beyond the
        // bar's row height.
        table.add<Container<DistanceFieldLabel>>(reportQuestionContainer).height(resultScreenRateQuestionButtonHeight).fill().expand().padTop(-5f).padBottom(-5f)
        table.add<Container<Image>>(thumbDownContainer).height(resultScreenRateQuestionButtonHeight).width(2.5f * thumbDown.getPrefWidth()).fillX()
        row()
        val container = Container(table)
        container.setBackground(background, false)
        container.fillX()
        thumbDownContainer.padTop(-5f)
        thumbDownContainer.padBottom(-5f)

        // spaceTop leaves one standard padding between the answer buttons and the rating bar.
        add<Container<Table>>(container).colspan(3).fillX().expandX().spaceTop(standardPadding.toFloat())
        // setup runs last because it writes into the labels, buttons and pictureTable created
        // above.
        setup(questionResultInfos[currentIndex])
        val hitBox = Stack()
        hitBox.name = "QuestionResultPopup"
        // swipeStartX keeps where the drag started and swipeX where it is now.
        addListener(object : DragListener() {
            override fun drag(event: InputEvent, x: Float, y: Float, pointer: Int) {
                super.drag(event, x, y, pointer)
                swipeX = x
            }

            // Each drag resets swipeX and records where it began, so the fling compares positions
            // from the same gesture.
            override fun dragStart(event: InputEvent, x: Float, y: Float, pointer: Int) {
                super.dragStart(event, x, y, pointer)
                swipeX = 0f
                swipeStartX = x
            }

            // swipeX is cleared on every new touch so a value from an earlier drag is not reused.
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                swipeX = 0f
                return super.touchDown(event, x, y, pointer, button)
            }
        })
        // a horizontal swipe of more than 100 scaled units switches to the neighbouring question
        addListener(object : ActorGestureListener() {
            // The fling velocities are ignored; only the positions recorded by the drag listener
            // decide the direction.
            override fun fling(event: InputEvent, velocityX: Float, velocityY: Float, button: Int) {
                // A negative distance moves to the next question and a positive one to the
                // previous question. For example, with swipeX 300, swipeStartX 50 and scale 2,
                // the distance is 125, which goes back one question.
                val dragDistance = (swipeX - swipeStartX) / ScreenMetrics.scale
                if (Math.abs(dragDistance) > 100) {
                    if (dragDistance < 0) {
                        if (currentIndex + 1 < questionResultInfos.size) {
                            currentIndex++
                            EventBus.post(IndexWrapper(currentIndex))
                        }
                    } else {
                        if (currentIndex > 0) {
                            currentIndex--
                            EventBus.post(IndexWrapper(currentIndex))
                        }
                    }
                }
            }

            override fun handle(event: Event): Boolean {
                return super.handle(event)
            }
        })
        // The popup must be touchable for the drag and gesture listeners attached to it to receive
        // input.
        hitBox.touchable = Touchable.enabled
        touchable = Touchable.enabled
    }

    /**
     * A click sends a report with the current questionId, the rating direction, the country code
     * and the client token. Success pulses the thumb by 0.03, while an error prints the stack
     * trace and pulses it by 0.06.
     */
    private fun createRateButton(thumb: Image, reportService: ReportsService, rateUp: Boolean): Container<Image> {
        val rateContainer = Container(thumb)
        rateContainer.touchable = Touchable.enabled
        rateContainer.name = "QuestionResultPopup-rateUpContainer"
        rateContainer.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                reportService.sendReport(questionId, rateUp,
                        CountryDetector.getCountryCode(),
                        ClientInfo.getClientToken()).
                        subscribe({ uiFactory.pulseActor(thumb, 0.03f) }) { throwable ->
                    run {
                        throwable.printStackTrace()
                        uiFactory.pulseActor(thumb, 0.06f)
                    }
                }
            }
        })
        return rateContainer
    }

    /**
     * The arrow image fills a padded container whose size and preferred size are both the arrow
     * icon height.
     */
    private fun createArrowButton(arrowImage: Image): Container<Image> {
        val container = Container(arrowImage)
        container.pad(standardPadding.toFloat())
        container.touchable = Touchable.enabled
        container.prefSize(dateSelectArrowIconHeight)
        container.size(dateSelectArrowIconHeight)
        container.fill()
        return container
    }

    override fun onDispose() {
        super.onDispose()
        // The font was generated by this popup, so it is released here together with the cached
        // texture.
        Disposer.dispose(circleTexture, font)
    }

    override fun onReset() {
        // A reset only runs the callbacks registered on PopupContent.
        fireCallbacks()
    }

    private fun setup(questionResultInfo: QuestionResultInfo) {
        questionResultInfo.apply {
            // The !! throws if the question has no id.
            questionId = question.id!!
            answerButtons.showAtOnce = true
            // The buttons are given a question start and then its end in that order, which replays
            // the stored result onto them.
            answerButtons.onQuestionStart(QuestionRecord(question, 0L))
            answerButtons.onQuestionEnd(QuestionResultEvent(result))
            questionLabel.setText(question.questionContent)
            questionNumberLabel.setText("Question ${currentIndex + 1}")

            // A missing answerEvent or a timed-out answer leaves the buttons as onQuestionEnd set
            // them, with no chosen answer marked; a wrong chosen answer shows red.
            answerEvent?.run {
                // The chosen button is first coloured with correctColor and its label turned
                // white. If the answer was wrong, it is recoloured to the pink-red value, so a
                // wrong choice ends red.
                if (!timedOut) {
                    answerButtons.buttons[answerVariant]!!.setColor((answerButtons.correctColor))
                    answerButtons.correctAnswerLabel.style.fontColor = Color.WHITE
                    if (!correct) answerButtons.buttons[answerVariant]!!.setColor(Color.valueOf("ff0e6c"))
                }
            }

            // Clearing the drawable keeps the previous question's picture from showing while the
            // new one loads.
            if (StringUtils.isNotEmpty(question.pictureUrl)) {
                pictureImage.setDrawable(null)
                pictureTable.addActor(pictureContainer)
                if (loadedPictureImage != null) {
                    pictureTable.addActor(loadedPictureImage)
                    val infoIconImage = uiFactory.createSpriteImage(Assets.instance().infoIconLarge, infoIconDimen)
                    val container = Container(infoIconImage)
                    container.bottom().right().size(infoIconImage.width)
                    // The outer container pins the info icon to the bottom-right corner of the
                    // stack.
                    val wrappingContainer = Container(container)
                    wrappingContainer.bottom().right()
                    container.name = "QuestionResultPopup-infoIconContainer"
                    container.addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            super.clicked(event, x, y)
                            EventBus.post(Message("http://images.example:8080/mp/quiz/content/viewImageInfo/" + questionId + "?token=YOUR_TOKEN"))
                        }
                    })
                    // The outer container's preferred width is the loaded image's height, which
                    // matches its width because that image is square.
                    wrappingContainer.prefWidth(loadedPictureImage!!.getHeight())
                    pictureTable.addActor(wrappingContainer)
                }
                // The download starts on a new thread. The inner Thread's run() executes its body
                // on that same outer thread rather than starting a third one.
                Thread {
                    Thread { gameImageDownloader.getTexture(question.id!!) { texture ->
                        if (texture == null) return@getTexture
                        // A null texture leaves the picture empty. Otherwise the image is shown
                        // and its alpha is animated to 1 over 0.2 seconds.
                        pictureImage.setScaling(Scaling.fit)
                        pictureImage.clearActions()
                        pictureImage.addAction(Actions.alpha(1f, 0.2f, null))
                        pictureImage.setDrawable(TextureRegionDrawable(TextureRegion(texture)))
                    }
                    }.run()
                }.start()
            } else {
                // Without a picture URL, the stack is emptied so no earlier picture or icon
                // remains.
                pictureTable.clearChildren()
            }
        }
    }
}
