/*
 * Runs one multiplayer quiz match on screen: it builds the question, answer, timer and hint
 * layout, reacts to question start, answer and result events from the event bus, and tracks the
 * match until it switches to the result or main screen. A GameEngine, built from the room,
 * questions, start time and MQTT client, feeds its events into the notifications set; show
 * connects it, and unsubscribeTopics later drops its start and result topics. Each question runs
 * TryStartNewQuestionEvent, then a QuestionRecord handled by onQuestionStart, then AnswerRecord,
 * then QuestionResultEvent. An int state (0, 2 started, 3 ended) makes starts and ends alternate.
 * Wrong answers and timeouts count toward roundLimit, and the collected records, achievements and
 * notifications go to ResultScreen.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs as Storage
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys as StorageKeys
import com.veldazo.mobile.game.mmquiz.assets.TimeSync
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.veldazo.mobile.game.mmquiz.events.AnswersAnimatedEvent
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent as ErrorMessageEvent
import com.veldazo.mobile.game.mmquiz.events.LastRoundEvent
import com.veldazo.mobile.game.mmquiz.events.PictureNotDownloadedEvent
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.model.QuestionEndedEvent
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.ScreenTransition
import com.veldazo.mobile.game.mmquiz.model.QuestionStartedEvent
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore as CoinsService
import com.veldazo.mobile.game.mmquiz.services.DailyCounter
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy as ErrorLogger
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo as PlayerLanguageService
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent
import com.veldazo.mobile.game.mmquiz.stats.StatName
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.events.StopTimersEvent
import com.veldazo.mobile.game.mmquiz.screens.game.elements.AnswerButtons
import com.veldazo.mobile.game.mmquiz.screens.game.elements.GameCoinsView
import com.veldazo.mobile.game.mmquiz.screens.game.elements.GameLivesView
import com.veldazo.mobile.game.mmquiz.screens.game.elements.HintsBar
import com.veldazo.mobile.game.mmquiz.screens.game.elements.LastRoundAnimation
import com.veldazo.mobile.game.mmquiz.screens.game.elements.QuestionContent
import com.veldazo.mobile.game.mmquiz.screens.game.elements.RateQuestionTable
import com.veldazo.mobile.game.mmquiz.screens.game.elements.TimeLeftAlarmView
import com.veldazo.mobile.game.mmquiz.screens.game.elements.TimeLeftView
import com.veldazo.mobile.game.mmquiz.screens.game.elements.TimerBackground
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.main.elements.ConnectionLostPopup
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreen
import com.veldazo.mobile.game.mmquiz.screens.shop.GenericPopup
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.room.RoomService
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import com.shared.mobile.game.tools.gdx.utils.Disposer
import com.shared.mobile.game.tools.utils.StringUtils

/**
 * Game screen contains question, answers, and current time left
 */
class GameScreen(private val roomTo: RoomTO,
                 private val gameImageDownloader: ImageDownloader,
                 internal var questions: List<QuestionTO>,
                 startTime: Long
) : AbstractScreen() {

    internal val log = Logger2(GameScreen::class.java, Logger2.LogLevel.WARN)
    /**
     * Gets one entry per result event that matches the current question in onQuestionEnd, and is
     * handed to ResultScreen.
     */
    internal val roundRecords = ArrayList<QuestionResultInfo>()
    /**
     * Filled by onAchievementUnlockedEvent and passed unchanged to ResultScreen.
     */
    internal val achievementEvents = arrayListOf<AchievementHolder>()
    /**
     * State codes: 0 before the first question, startedState after a start, endedState after a
     * matching result.
     */
    private val startedState = 2
    private val endedState = 3
    /**
     * LinkedHashSet keeps the arrival order and drops notifications equal to one already held.
     */
    internal val notifications: MutableSet<Any> = LinkedHashSet()
    /**
     * Full answer time for a question, in the same unit as the NTP-based timeout computed in
     * onTryStartNewQustionEvent.
     */
    private val questionDuration: Long = roomTo.categoryTO.duration
    /**
     * The !! throws if the game has no MQTT client when this screen is constructed.
     */
    private var engine: GameEngine = GameEngine(roomTo, questions, startTime, game.mqttClient!!)
    /**
     * Cleared in onQuestionEnd when this player is missing from playersStillPlaying; no shown code
     * sets it back to true.
     */
    private var playersRemainingFlag = true
    /**
     * Subscribed during construction, so engine events that arrive before show are also collected;
     * errors are only logged.
     */
    private var subscription: Disposable? = engine.events.subscribe({ addNotification(it) }, { log.error(it.message, it) })
    /**
     * Falls back to an empty string when no player id is stored; it is used as the answering
     * player in roomService.answer.
     */
    private val playerId: String = Storage.getString(StorageKeys.playerId()) ?: ""
    private val roomService: RoomService = GenericServiceFactory.getInstance(RoomService::class.java) as RoomService
    private val categoryColor: Color
    internal val lastRoundAnimation: LastRoundAnimation

    private var state: Int = 0
    /**
     * Local wall-clock estimate of when answering closes: answerStartMillis plus the timeout
     * chosen for the question.
     */
    internal var questionEndTime: Long = 0
    /**
     * Reset to false at every question start and read only by the early-result warning in
     * onQuestionEnd.
     */
    private var questionFinishedEarly: Boolean = false
    /**
     * Latest result that matched the current question; unsubscribeAndGoToResultScreen reads coins
     * and the winner flag from it.
     */
    private var lastResult: QuestionResultNewTO? = null
    /**
     * Time from the question start to the server acknowledging the answer.
     */
    private var answerPingMillis: Long = 0

    /**
     * Fetches the room's questions in the category language for the player's country. The fetched
     * list replaces the one passed in only if the counts match, so questionIndex keeps pointing at
     * the same positions. Picture downloads are then queued for the questions that have a picture
     * URL.
     */
    init {
        val toLanguage = roomTo.categoryTO.languageCode
        val country = PlayerLanguageService.countryCode()
        roomService.getRoomQuestions(roomTo.roomId, toLanguage, country)
                .subscribe({ newQuestions ->
                    if (newQuestions.size == questions.size) {
                        questions = newQuestions

                        gameImageDownloader.loadQuestions(questions.filter { StringUtils.isNotEmpty(it.pictureUrl) })
                        gameImageDownloader.startDownloading()
                    }
                }, {
                    log.error(it.message, it)
                })
        // The stored color may carry a leading '#', which is stripped first: "#FF8800" is parsed
        // as "FF8800".
        categoryColor = Color.valueOf(roomTo.categoryTO.superCategory.color.replace("#", ""))
        // leave the game when no question has arrived within five seconds
        addDisposable(Observable.just(1).delay(5, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).subscribe {
            // Runs on a computation thread; question is set only by onTryStartNewQustionEvent, so
            // no start within five seconds leads to goToMainScreen.
            if (question == null) goToMainScreen()
        })
        lastRoundAnimation = LastRoundAnimation()
    }

    // The names the start, error and navigation consumers use for this screen's state.
    internal val room get() = roomTo
    /**
     * Reads and writes the private question field that all the event handlers use.
     */
    internal var currentQuestion: QuestionTO? get() = question; set(value) { question = value }
    internal var answerWindowOpen = true
    internal var roundStartMillis = 0L
    /**
     * Delegates to slowConnectionWarned, so reads and writes through this name change the same
     * flag.
     */
    internal var isSlowConnectionWarned by ::slowConnectionWarned
    internal val isPlayersRemaining get() = playersRemainingFlag
    internal val isFinished get() = finished
    internal val services get() = game.services
    internal fun postAction(block: () -> Unit) = postRunnable(block)
    internal fun returnToMainScreen() = goToMainScreen()
    internal fun showResultsFromScreen() = unsubscribeAndGoToResultScreen()

    companion object {
        // Wrong answers plus timeouts that end a match. It lives in the companion, so one value is
        // shared by every GameScreen.
        internal var roundLimit = 3
    }

    /**
     * The !! on the category id throws if it is null. The screen switch is queued with
     * postRunnable, so ScreenTransition is posted before MainScreen is set.
     */
    override fun backKeyPressed() {
        EventBus.postAsync(StatEvent("game_screen", roomTo.categoryTO.id!!.toString(), "back_pressed", 0L))
        postRunnable {
            setScreen(MainScreen())
        }
        EventBus.post(ScreenTransition())
    }

    override fun resume() {
        super.resume()
        // leftGame is set by pause and never cleared, so every resume after a pause posts this
        // popup, with a 500 delay.
        if (leftGame) {
            val popup = GenericPopup.Builder()
                    .setTitle("you_have_left_the_game")
                    .addButton("ok") { postRunnable { setScreen(MainScreen()) } }
                    .build()
            EventBus.post(PopupEvent(popup), 500)
        }
    }
    private var slowConnectionWarned = false
    private var leftGame = false

    @Subscribe
    fun onQuestionStart(event: QuestionRecord) {
        startEventMillis = System.currentTimeMillis()
        eventStartMillis = System.currentTimeMillis()
        if (state != 0 && state != endedState) {
            log.warn("goToMainScreen wrong event order start")
            AbstractScreen.createToast("wrong event order start").apply { important = true }.show()
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "order_start"))
            goToMainScreen()
            AbstractScreen.createToast("wrong event order").apply { important = true }.useLongDuration().show()
        } else {
            state = startedState
        }
        // Scales the font so one line is 1.2 times the question text size. For example, a target
        // of 20 with a lineHeight of 25 gives a scale of 0.96.
        questionContentLabel.setFontScale(Dimen.GAME_SCREEN_QUESTION_TEXT_SIZE.hp * 1.2f / questionContentLabel.style.font.data.lineHeight)
        questionContentLabel.setText(event.question.questionContent)
        // The author line is shown only when authorId carries the "PLAYER:" prefix; quotes are
        // removed from the name.
        if (event.question.authorId?.startsWith("PLAYER:") ?: false) {
            // A translator line is appended only when the i18n author is also a "PLAYER:" id and
            // differs from authorId.
            val i18n = if (event.question.i18nAuthorId?.startsWith("PLAYER:") == true && event.question.authorId != event.question.i18nAuthorId) {
                "\n${Translations.instance().getString("translator")}: ${event.question.authorName.replace("\"", "")}"
            } else {
                ""
            }
            authorLabel.setText("${Translations.instance().getString("author")}: ${event.question.authorName.replace("\"", "")}" + i18n)
            authorLabel.setVisible(true)
        } else {
            authorLabel.setText("")
            authorLabel.setVisible(false)
        }
        UiFactory.fitLabelToWidth(questionContentLabel, questionContentLabel.width, 3)

        // Clears the previous question's answer, so a timeout is recorded with a null answer in
        // onQuestionEnd.
        answeredEvent = null
    }

    private var answeredEvent: AnswerRecord? = null
    internal var answerStartMillis: Long = 0

    @Subscribe
    fun onAnswered(questionAnsweredEvent: AnswerRecord) {
        answeredEvent = questionAnsweredEvent
        answered = true
        if (questionAnsweredEvent.isCorrect) {
            EventBus.post(StatChangedEvent(StatName.CORRECT_ANSWER, 1f))
        } else {
            EventBus.post(StatChangedEvent(StatName.WRONG_ANSWER, 1f))
            wrongAnswers++
        }
        val answerVariant = questionAnsweredEvent.answerVariant
        if (answerVariant != null) {
            try {
                // Milliseconds from this question's start, set in onTryStartNewQustionEvent, to
                // the tap.
                val clientSpeed = System.currentTimeMillis() - answerStartMillis
                // A null question id is sent as -1. retry(2) resubscribes up to twice, giving at
                // most three attempts; synchronous exceptions such as a null question are reported
                // instead of thrown.
                roomService.answer(roomTo.roomId, playerId, if (question!!.id != null) question!!.id else -1,
                        clientSpeed, answerVariant)
                        .retry(2)
                        .subscribe({ answerPingMillis = System.currentTimeMillis() - answerStartMillis }, { log.error(it.message, it) })
            } catch (e: Exception) {
                game.services.errorReporter.report(e)
            }
        }
    }

    /**
     * Does not switch screens directly: it drops the MQTT topics, shows ConnectionLostPopup, whose
     * confirm action opens MainScreen, and stops the timers.
     */
    private fun goToMainScreen() {
        log.warn("goToMainScreen")
        unsubscribeTopics()
        EventBus.postAsync(StatEvent("set_screen", "main", "force"))
        EventBus.post(PopupEvent(
                ConnectionLostPopup().apply {
                    onConfirm = { postRunnable { setScreen(MainScreen()) } }
                }))
        EventBus.post(StopTimersEvent)
    }

    /**
     * Set once by unsubscribeAndGoToResultScreen, so the result transition runs at most once.
     */
    private var finished: Boolean = false

    @Subscribe
    fun onQuestionEnd(endEvent: QuestionResultEvent) {
        if (!endEvent.resultTO.playersStillPlaying.contains(FacebookSession.getPlayerId())) {
            playersRemainingFlag = false
        }

        // The result must name the question now on screen; otherwise the else branch abandons the
        // match.
        if (question != null && endEvent.resultTO.questionId == question!!.id) {
            lastResult = endEvent.resultTO
            // Only a warning: the server result came before the local end estimate.
            if (questionEndTime > System.currentTimeMillis() && !questionFinishedEarly) {
                log.warn("question end before time for answer has passed (questionEndTime: " + questionEndTime + " now:"
                        + System.currentTimeMillis() + ")")
            }
            if (state != startedState) {
                AbstractScreen.createToast("wrong event order end").apply { important = true }.show()
                EventBus.postAsync(StatEvent("quit_game", "game_screen", "event_order_end"))
                log.warn("goToMainScreen wrong event order end")
                goToMainScreen()
            } else {
                state = endedState
            }
            if (question == null) {
                log.warn("goToMainScreen question=null")
                AbstractScreen.createToast("question is null").apply { important = true }.show()
                EventBus.postAsync(StatEvent("quit_game", "game_screen", "null_question"))
                goToMainScreen()
            }
            if (endEvent.resultTO.questionId != question!!.id) {
                ErrorLogger.INSTANCE.logException(RuntimeException("endEvent.resultTO.getQuestionId() != question.getId()"))
                AbstractScreen.createToast("WTF").apply { important = true }.useLongDuration().show()
            }
            // No AnswerRecord for this question counts as a timeout and adds to wrongAnswers like
            // a wrong answer.
            if (!answered) {
                wrongAnswers++
                EventBus.postAsync(StatEvent("Question", "Timeout", endEvent.resultTO.questionId.toString()))
            }
            answered = false
            // answeredEvent is null for a timed-out question.
            roundRecords.add(QuestionResultInfo(question!!, endEvent.resultTO, answeredEvent))
            // questionIndex has already been raised at the start, so it equals questions.size
            // after the last question; with 10 questions, the tenth result ends the match. The
            // match also ends when at most one player is still playing.
            if (questionIndex == questions.size || endEvent.resultTO.playersStillPlaying.size <= 1) {
                unsubscribeAndGoToResultScreen()
            }
        } else {
            AbstractScreen.createToast("onQuestionEnd other ${question?.id ?: -1L}").apply { important = true }.show()
            log.warn("goToMainScreen question=$question ${question?.id}")
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "end_other"))
            goToMainScreen()
        }
        // Posted for every result event, whichever branch ran, carrying the running wrongAnswers
        // count.
        EventBus.post(QuestionEndedEvent(endEvent.resultTO.questionId, question?.id ?: -1L, wrongAnswers))
    }

    @Subscribe
    fun onAnswersAnimatedEvent(event: AnswersAnimatedEvent) {
        if (wrongAnswers >= roundLimit) {
            EventBus.post(ScreenTransition())
            unsubscribeAndGoToResultScreen()
        } else if (questionIndex == 9 && !finished) {
            postRunnableWithDelay(1500L) {
                EventBus.post(LastRoundEvent())
                lastRoundAnimation.startAnimation()
                questionContentLabel.setText("")
            }
        }
    }

    /**
     * Guarded by finished, so repeated calls do nothing. It counts the game for the day, drops the
     * topics, credits this player's coins and records the super category when the player won. The
     * screen switch sits inside lastResult?.let, so it happens only once a matching result has
     * been stored.
     */
    private fun unsubscribeAndGoToResultScreen() {
        if (!finished) {
            DailyCounter(DailyCounter.Type.GAMES_PLAYED_IN_ONE_DAY).increment()
            finished = true
            unsubscribeTopics()
            val currentPlayerId = Storage.getString(StorageKeys.playerId())
            var isWinner = false
            lastResult?.let { result ->
                val playerResult = result.playerResultTOs[currentPlayerId]
                if (playerResult != null) {
                    CoinsService.addCoins(playerResult.coins)
                    isWinner = playerResult.isWinner
                }
                // True if any player in the result is flagged as winner, not only this one.
                val hasWinner = result.playerResultTOs.values.firstOrNull { it.isWinner } != null
                if (isWinner) {
                    EventBus.postAsync(StatChangedEvent(StatName.FIRST_PLACE, 1f))
                    val wonSuperCategories = mutableSetOf(roomTo.categoryTO.superCategory.name)
                    // Merges this super category into the stored set; being a set, a repeat win
                    // adds nothing.
                    wonSuperCategories.addAll(Storage.getStringSet(Storage.PrefKey.WON_SUPERCATEGORIES))
                    Storage.putStringSet(Storage.PrefKey.WON_SUPERCATEGORIES, wonSuperCategories)
                }
                // The extra thread only queues the switch with postRunnable, so setScreen itself
                // runs on the render thread.
                Thread(Runnable {
                    postRunnable {
                        setScreen(ResultScreen(roomTo, roundRecords, achievementEvents, notifications, currentPlayerId,
                                isWinner, hasWinner))
                    }
                }).start()
            }
        }
    }

    /**
     * Generated in setupLayout for the match's characters and disposed in dispose.
     */
    private var bmpFont: BitmapFont? = null

    /**
     * These lateinit views are created in setupLayout; onQuestionStart uses them, so layout must
     * exist before the first QuestionRecord.
     */
    private lateinit var questionContent: QuestionContent
    private lateinit var questionContentLabel: Label
    private lateinit var authorLabel: DistanceFieldLabel
    private var screenShownMillis: Long = 0

    private var answered = false

    override fun show() {
        EventBus.postAsync(StatEvent("game_screen", roomTo.categoryTO.id!!.toString(), "show", 0L))
        // Connects the engine before super.show.
        engine.connectAndSubscribe()
        super.show()
    }

    override fun setupLayout() {
        // Collects every distinct character of all questions and answers. reduce throws on an
        // empty list, so questions must not be empty.
        val neededCharacters = questions.map { (it.questionContent + it.correctAnswer + it.answerB + it.answerC + it.answerD).toCharArray().toList() }
                .reduce { acc, chars -> acc + chars }
                .distinct()
                .joinToString("")
        // Uses the Gotham generator only if it can render every needed character, otherwise Arial.
        bmpFont = Assets.instance().fonts.let {
            if (UiFactory.canRenderText(it.gothamFont, neededCharacters)) it.gothamGenerator else it.arialGenerator
        }.generateFont(FreeTypeFontGenerator.FreeTypeFontParameter().apply {
            incremental = false
            size = (ScreenMetrics.nearest.scale * ScreenMetrics.scale * 25f).toInt()
            magFilter = Texture.TextureFilter.Linear
            minFilter = Texture.TextureFilter.Linear
            characters = neededCharacters
        })
        val mainTable = Table()

        mainTable.setFillParent(true)
        mainTable.top().left()
        mainTable.background = UiFactory.createSpriteImage(Assets.instance().emptyRectangle, Color.valueOf("313144"))
        val categoryColor = Color.valueOf(roomTo.categoryTO.superCategory.color.replace("#", ""))
        // The top bar row is added only on iOS.
        if (Gdx.app.type == Application.ApplicationType.iOS) {
            mainTable.add(TopBar(roomTo.categoryTO.name, roomTo.categoryTO.superCategory.color)).apply {
                expandX()
                fillX()
            }.height(Dimen.TOP_BAR_HEIGHT.hp).row()
        }
        mainTable.row()
        val contentTable = Stack()

        val questionTable = Table()
        questionTable.top()
        val livesView = GameLivesView()
        val coinsView = GameCoinsView()

        // Lives on the left and coins on the right, stacked over the question content as its top
        // layer.
        val lifesAndCoinsTable = Table().apply {
            name = "livesAndCoinsContainer"
            padTop(ScreenMetrics.nearest.scale * ScreenMetrics.scale * 10f)
            defaults().expandX()
            add(livesView).left()
            add(coinsView).right()
            setFillParent(true)
            top()
        }

        questionContent = QuestionContent(gameImageDownloader, categoryColor, roomTo.categoryTO.superCategory.name.toLowerCase(), 100)
        val questionAndLifesTable = Stack()
        questionAndLifesTable.addActor(lifesAndCoinsTable)
        questionAndLifesTable.addActor(questionContent)
        val questionHeader = Table()
        questionHeader.add(questionAndLifesTable).top().padTop(0f).expandX().fillX().align(Align.bottom)
        questionHeader.top()

        questionTable.add(questionHeader)
                .expandX()
                .fillX()
                .top()
                .padRight(Dimen.STANDARD_PADDING.hp * 2f)
                .padLeft(Dimen.STANDARD_PADDING.hp * 2f)
                .spaceBottom(0f)
                .spaceTop(Dimen.STANDARD_PADDING.hp)
                .row()

        questionTable.row()

        // The label is three question lines tall.
        val questionContentLabelSize = Dimen.GAME_SCREEN_QUESTION_TEXT_SIZE.hp * 3f
        questionContentLabel = UiFactory.createColoredWrappedLabel(bmpFont!!, "", questionContentLabelSize, Color.WHITE).apply {
            setAlignment(Align.center)
            setWrap(true)
        }

        // invisible two-line label keeps the question area at least two lines high
        val theLabelWithInvisibleText = UiFactory.createLabel("ab\nab", Dimen.GAME_SCREEN_QUESTION_TEXT_SIZE.hp)

        theLabelWithInvisibleText.isVisible = false

        val questionLabels = Stack()
        questionLabels.addActor(theLabelWithInvisibleText)
        questionLabels.addActor(questionContentLabel)

        // Small grey author label cut with an ellipsis and hidden until onQuestionStart shows a
        // player-authored question.
        authorLabel = UiFactory.createLabel("${Translations.instance().getString("author")}: ",
                ScreenMetrics.nearest.scale * ScreenMetrics.scale * 9.5f, Color.valueOf("69698d")).apply {
            setEllipsis(20)
            isVisible = false
        }
        val authorContainer = Container(authorLabel)

        authorContainer.prefSize(authorContainer.actor.width, authorContainer.actor.height)
        authorContainer.fill()
        authorContainer.align(Align.bottomRight)
        authorContainer.padRight(ScreenMetrics.nearest.scale * ScreenMetrics.scale * 10f)
        // Negative bottom padding pushes the author label 11 scaled units below its container's
        // bottom edge.
        authorContainer.padBottom(-(ScreenMetrics.nearest.scale * ScreenMetrics.scale * 11f))
        authorContainer.bottom()
        questionTable.stack(questionLabels, authorContainer)
                .expandX().fillX().expandY().spaceTop(0f).bottom()
                .padLeft(Dimen.STANDARD_PADDING.hp * 2f)
                .padRight(Dimen.STANDARD_PADDING.hp * 2f)
                .center()
                .spaceBottom(ScreenMetrics.nearest.scale * ScreenMetrics.scale * 9f)
                .row()

        questionTable.add(questionLabels)
                .expandX()
                .fillX()
                .expandY()
                .spaceTop(0f)
                .padLeft(Dimen.STANDARD_PADDING.hp * 2f)
                .padRight(Dimen.STANDARD_PADDING.hp * 2f)
                .center()

        questionTable.row()

        // Answer buttons and the rating table share one cell. maxHeight fits four rows, each 1.2
        // button heights plus 9 scaled units of spacing.
        questionTable.stack(AnswerButtons(this.categoryColor, bmpFont!!), RateQuestionTable())
                .expand()
                .fill()
                .center()
                .spaceTop(Dimen.STANDARD_PADDING.hp * 0.5f)
                .spaceBottom(Dimen.STANDARD_PADDING.hp * 1.5f)
                .maxHeight((Dimen.GAME_SCREEN_ANSWER_BUTTON_HEIGHT.hp * 1.2f + ScreenMetrics.nearest.scale * ScreenMetrics.scale * 9f) * 4f)
                .padLeft(Dimen.STANDARD_PADDING.hp)
                .padRight(Dimen.STANDARD_PADDING.hp)

        // Stack draws its children in the order added, so the alarm is at the back, then the timer
        // background, the remaining-time view, and the question table on top.
        contentTable.addActor(TimeLeftAlarmView(roomTo.categoryTO.duration))
        contentTable.addActor(TimerBackground(roomTo.categoryTO.duration))
        val timeLeftView = TimeLeftView(roomTo.categoryTO.duration)
        timeLeftView.invalidate()
        contentTable.addActor(timeLeftView)
        contentTable.addActor(questionTable)
        mainTable.add(contentTable).expand().fill().top().row()
        mainTable.add(HintsBar()).expandX().fillX().center().row()
        // Zero-height row for the last-round animation, which runs before the final question.
        mainTable.add(lastRoundAnimation).height(0f).apply {
            expandX()
            fillX()
        }.row()
        stage.addActor(mainTable)
        screenShownMillis = System.currentTimeMillis()
    }

    internal var lastQuestionStartMillis: Long = 0L
    private var question: QuestionTO? = null
    internal var questionIndex: Int = 0
    internal var wrongAnswers: Int = 0
    private var eventStartMillis: Long = 0
    private var startEventMillis: Long = 0

    @Subscribe
    fun onAchievementUnlockedEvent(event: AchievementHolder) {
        achievementEvents.add(event)
    }

    @Subscribe
    fun onPictureNotDownloaded(event: PictureNotDownloadedEvent) {
        log.info("no picture")
    }

    /**
     * Sets leftGame for resume's popup and drops the topics, so no more start or result events
     * come from this match.
     */
    override fun pause() {
        leftGame = true
        unsubscribeTopics()
        super.pause()
    }

    @Subscribe
    fun onTryStartNewQustionEvent(event: TryStartNewQuestionEvent) {
        question = questions[questionIndex]
        EventBus.post(QuestionStartedEvent(event.questionStartTo?.questionId ?: -1L, question?.id ?: -1L, wrongAnswers))
        log.warn("onTryStartNewQustionEvent $wrongAnswers $playersRemainingFlag $finished")
        // The limit check runs before the question is shown, so a start after the last allowed
        // wrong answer leads to the result transition.
        if (wrongAnswers >= roundLimit) {
            unsubscribeAndGoToResultScreen()
        }
        val delay: Int
        questionFinishedEarly = false
        // Without a server start message, or without NTP, the full questionDuration is used.
        var questionTimeout: Long = questionDuration
        val isNextQuestion: Boolean
        if (event.questionStartTo != null) {
            isNextQuestion = question!!.id == event.questionStartTo!!.questionId
            if (TimeSync.ntpClient.isInitialized()) {
                // Server end time minus the NTP clock: an end at T+8000 read at T gives 8000.
                questionTimeout = event.questionStartTo!!.questionEndTime - TimeSync.ntpClient.getCurrentTime()
            } else {
                AbstractScreen.createToast("NTP not initialized").apply { important = true }.useLongDuration().show()
            }
        } else {
            isNextQuestion = true
        }
        // Below 70% of the duration counts as a slow connection. With a duration of 10000, a
        // timeout of 6000 warns, but only once per screen.
        if (questionTimeout < questionDuration * 0.7f) {
            log.warn("not enough time for answer!")
            if (!slowConnectionWarned) {
                slowConnectionWarned = true
                EventBus.post(ErrorMessageEvent(ErrorCodes.SLOW_INTERNET_CONNECTION))
            }
        }
        // The server started a different question than the one at questionIndex, so the match is
        // abandoned.
        if (!isNextQuestion) {
            log.warn("goToMainScreen !isNextQuestion")
            log.info(">>>>> isNextQuestion" + question!!.id + " " + event.questionStartTo!!.questionId)
            AbstractScreen.createToast("tryStart !isNextQuestion").apply { important = true }.show()
            EventBus.postAsync(StatEvent("quit_game", "game_screen", "not_next_question"))
            goToMainScreen()
        }
        // Base for clientSpeed in onAnswered and for questionEndTime.
        answerStartMillis = System.currentTimeMillis()
        // the last question starts a bit later to make room for the last round animation
        delay = if (questionIndex == 9) 300 else 0
        // QuestionRecord carries the question, its timeout and the event time; onQuestionStart is
        // the handler that takes QuestionRecord from the bus.
        Observable.just(QuestionRecord(question, questionTimeout, event.eventTime))
                .delay(delay.toLong(), TimeUnit.MILLISECONDS)
                .subscribe(QuestionRecordPoster)
        if (questionIndex == 9) {
            lastRoundAnimation.prepare()
        }
        // Raised after use, so questionIndex counts the questions started so far.
        questionIndex++
        questionEndTime = answerStartMillis + questionTimeout
        lastQuestionStartMillis = System.currentTimeMillis()
    }

    /**
     * Releases the font, the engine subscription and the image downloader, and drops the MQTT
     * topics.
     */
    override fun dispose() {
        super.dispose()
        Disposer.dispose(bmpFont)
        subscription?.dispose()
        gameImageDownloader.dispose()
        unsubscribeTopics()
    }

    /**
     * Drops the room's start_question and result topics and stops forwarding engine events. It is
     * called on leave, finish, pause and dispose, so it may run more than once.
     */
    private fun unsubscribeTopics() {
        engine.bluebirdAsyncMqttClient.unsubscribe("/room/${engine.room.roomId}/start_question")
        engine.bluebirdAsyncMqttClient.unsubscribe("/room/${engine.room.roomId}/result")
        subscription?.dispose()
    }

    /**
     * Called by the engine subscription for each event; the set keeps only the first of equal
     * events.
     */
    fun addNotification(notificationEvent: Any) {
        notifications.add(notificationEvent)
    }

}
