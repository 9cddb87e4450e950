/*
 * Shows the wait for a quiz room to fill, joins that room, and switches to the game screen once
 * the room starts. show() sends the join when FacebookSession.listen calls back. A successful join
 * posts setupView to the render thread. setupView stores the room, fetches and preloads the
 * questions, and subscribes to MQTT topics whose messages are re-posted on the event bus to
 * onRoomStateChanged and onRoomFillStateChangedEvent. Meanwhile two interval streams feed a
 * lock-guarded queue of pending players and move one queued player per tick into the avatar view,
 * up to six. leaveRoom is the common exit back to MainScreen.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Queue
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.plusAssign
import com.veldazo.mobile.game.mmquiz.subscribeAndForget
import com.veldazo.mobile.game.mmquiz.analytics.Billing
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo as PlayerLanguage
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GameGlobals
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.PingMonitor
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.data.PlayerInfo as AvatarEntry
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.model.RoomSlot
import com.veldazo.mobile.game.mmquiz.model.RoomStateEvent
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.game.mmquiz.model.TimeTracker
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.game.GameScreen
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.waiting.elements.CircleProgressBarWithTextLabel
import com.veldazo.mobile.game.mmquiz.screens.waiting.elements.Jackpot
import com.veldazo.mobile.game.mmquiz.screens.waiting.elements.YouArePlayingWithView
import com.veldazo.mobile.game.mmquiz.util.Sleeper
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes.ErrorCode as NotificationType
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.codec.TypedMessageHandler
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.lang.SupportedLanguage
import com.garbevik.multiplayer.room.RoomService
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.RoomStateChangedTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.players.BestPendingPlayerTO
import com.garbevik.multiplayer.to.players.RoomPendingPlayersTO
import com.garbevik.multiplayer.wamp.M2MEvent
import com.garbevik.facebook.model.StringPair
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.operators.completable.CompletableDelay
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import com.shared.mobile.game.tools.utils.StringUtils

class WaitingScreen(private val mmQuizGame: Game,
                    private val joinRoomRequestEvent: RoomSlot,
                    private val facebookFriends: Collection<StringPair>
) : AbstractScreen() {
    /**
     * FIFO of players waiting to be shown. The poll subscriber and the friend-joined MQTT handler
     * add to it, and addNextPendingPlayer on the render thread takes from it. Every access is
     * wrapped in withLock(lock) because these run on different threads. The capacity of 12 is only
     * a starting size.
     */
    private val pendingPlayersQueue: Queue<BestPendingPlayerTO> = Queue<BestPendingPlayerTO>().apply { ensureCapacity(12) }
    /**
     * Ids already queued, so a player returned by several polls, or by both a poll and the
     * friend-joined topic, is queued once. Its size becomes joinedPlayersCount.
     */
    private val addedPlayerIds: MutableSet<String> = LinkedHashSet()
    private val lock = ReentrantLock()
    private val logger = Logger2(WaitingScreen::class.java, Logger2.LogLevel.WARN)
    /**
     * Overwritten in init by the code SupportedLanguage matches from the player's language and
     * country; this value is only the one before that.
     */
    private var language: String = "en"
    private var pingSubscription: Disposable? = null

    private val mqttClient: BluebirdAsyncMqttClient
    private val roomService: RoomService
    /**
     * Filled by the FacebookSession.listen callback in init. Reading it before that callback has
     * run throws UninitializedPropertyAccessException, and leaveRoom, addNewPlayers and the join
     * call all read it.
     */
    private lateinit var playerId: String

    // state
    private var playersCount = 0
    /**
     * Number of distinct players queued so far; the pending-player poll stops at the first tick
     * that sees 6.
     */
    internal var joinedPlayersCount = 0
    /**
     * Null until the question request in setupView succeeds. onRoomStateChanged leaves the room if
     * it is still null or empty.
     */
    private var questions: List<QuestionTO>? = null
    /**
     * Its lastPingTime is stamped by each players-count message through
     * onRoomFillStateChangedEvent.
     */
    private val pingMonitor: PingMonitor

    // View
    private lateinit var roomLabel: DistanceFieldLabel
    private lateinit var youArePlayingWithView: YouArePlayingWithView
    /**
     * Players already handed to the view. Both addNextPendingPlayer and the two-second ticker stop
     * once it reaches 6.
     */
    private var displayedPlayers = 0
    /**
     * Null until setupView runs. The poll in show maps null to room id 0 and filters that out, so
     * polling starts only after a successful join.
     */
    private var room: RoomTO? = null
    /**
     * Picture preloader handed to GameScreen on start and cancelled by leaveRoom.
     */
    private var questionSet: ImageDownloader? = null
    /**
     * Set by dispose, so a join answer arriving after that only shows a toast instead of building
     * the view or leaving the room.
     */
    private var joinCanceled = false
    private lateinit var circleProgressBar: CircleProgressBarWithTextLabel
    /**
     * Stays null when billing is enabled, which makes checkSpaceForAccomplishments do nothing.
     */
    internal var jackpotContainer: Container<Actor>? = null
    /**
     * Set by pause and never cleared, so every resume after a pause leaves the room.
     */
    private var paused = false

    init {
        setGame(mmQuizGame)
        // The language code sent with the join request is the SupportedLanguage match for the
        // player's language and country code.
        language = SupportedLanguage.getSupportedLanguage(Locale(PlayerLanguage.get(), ClientInfo.countryCode())).languageCode
        resetView()

        // Game.mqtt() must already hold a client; a null here throws and the screen is not
        // constructed.
        mqttClient = Game.mqtt()!!

        FacebookSession.listen { id ->
            playerId = id
        }

        roomService = GenericServiceFactory.getInstance(RoomService::class.java)

        pingMonitor = PingMonitor(2800, 1000)
    }

    /**
     * Callers include worker threads (failed join, delayed room start) and onBack, so all the work
     * is posted to the render thread. It stops image loading, tracks the cancel, tells the server
     * only when a room was joined, and switches to MainScreen. Exceptions inside the posted block
     * are printed, not rethrown.
     */
    private fun leaveRoom() {
        Gdx.app.postRunnable {
            try {
                questionSet?.cancel()
                resetView()
                Game.instance().analytics().trackEvent("Category", "JoinCanceled", joinRoomRequestEvent.room.categoryTO.id!!.toString())
                if (room != null) {
                    // room was checked just above, so the -1 fallback only satisfies the nullable
                    // type. The leave result is not observed.
                    roomService.leave(room?.roomId ?: -1L, playerId).subscribeAndForget()
                }
                changeScreen(MainScreen())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the render thread after a successful join, so buildStage must already have created
     * roomLabel. room is stored first, and that is what lets the poll in show start. The question
     * request and the MQTT topics follow. Each subscription goes into disposables, and each topic
     * name into topics.
     */
    private fun setupView(roomTO: RoomTO) {
        room = roomTO
        roomLabel.setText("Room: " + roomTO.roomId)

        val languageCode = joinRoomRequestEvent.room.categoryTO.languageCode
        val country = ClientInfo.countryCode()
        // publish() makes a ConnectableObservable. The request therefore starts only at connect()
        // below, after the subscriber is attached, so no result is missed.
        val publishedQuestions = roomService.getRoomQuestions(roomTO.roomId, languageCode, country).publish()
        disposables += publishedQuestions.subscribe(
                Consumer { receivedQuestions: List<QuestionTO> ->
                    questions = receivedQuestions
                    // only questions with a picture need their image preloaded
                    val questionsWithPictures = ArrayList<QuestionTO>()
                    val currentQuestions = questions
                    if (currentQuestions != null) {
                        currentQuestions.filter { StringUtils.isNotEmpty(it.pictureUrl) }
                                .forEach { questionsWithPictures.add(it) }
                    }
                    // Only questions with a picture URL go to the downloader, at the game screen
                    // image width. For example, 10 questions of which 3 have pictures load 3
                    // images.
                    val loader = ImageDownloader(questionsWithPictures, Dimen.GAME_SCREEN_QUESTION_IMAGE_WIDTH.hp.toInt())
                    loader.load()
                    // questionSet is set only after load() has started. onRoomStateChanged passes
                    // it to GameScreen.
                    questionSet = loader
                },
                Consumer { e: Throwable ->
                    val config = AbstractScreen.toast("didnt get questions " + e.message)
                    config.important = true
                    config.show()
                    logger.error(e.message, e)
                })
        publishedQuestions.connect()

        val roomStateChangedTopic = M2MEvent.ROOM_STATE_CHANGED_OBJ.getTopic(roomTO.roomId.toString())
        disposables += mqttClient.getObservable(roomStateChangedTopic, M2MEvent.ROOM_STATE_CHANGED_OBJ.qos)
                .subscribe(object : TypedMessageHandler<RoomStateChangedTO>() {
                    override fun onMessage(roomState: RoomStateChangedTO) {
                        // Only the STARTING state is acted on. The event goes through
                        // EventBus.postDelayed to onRoomStateChanged rather than being handled
                        // inside the MQTT callback.
                        if (roomState.state == "STARTING") {
                            EventBus.postDelayed(RoomStateEvent(roomState, roomTO.roomId))
                        }
                    }
                }, Consumer { error: Throwable -> error.printStackTrace() })

        val playersCountTopic = M2MEvent.ROOM_WAITING_PLAYERS_COUNT.getTopic(roomTO.roomId)
        disposables += mqttClient.getObservable(playersCountTopic, M2MEvent.ROOM_WAITING_PLAYERS_COUNT.qos)
                .subscribe(object : TypedMessageHandler<Int>() {
                    override fun onMessage(waitingPlayers: Int) {
                        val event = TimeTracker()
                        event.roomId = roomTO.roomId
                        // The count sent on is the waiting count plus 5, capped at 100. For
                        // example, 12 waiting gives 17, and 97 or more gives 100. It reaches
                        // onRoomFillStateChangedEvent through the bus.
                        event.count = Math.min(100, waitingPlayers + 5)
                        event.nanoTime = System.nanoTime()
                        EventBus.postDelayed(event)
                    }
                }, Consumer { error: Throwable -> error.printStackTrace() })

        topics.add(playersCountTopic)
        topics.add(roomStateChangedTopic)

        // The friend-joined topic is subscribed only for a logged-in Facebook user. Its name is
        // built from the room id and the Facebook profile id stored in GamePrefs.
        if (FacebookSession.isLoggedIn()) {
            // profile of the logged in Facebook user, taken from the stored preferences
            val profile: StringPair?
            if (!FacebookSession.isLoggedIn()) {
                profile = null
            } else {
                profile = StringPair()
                profile.name = GamePrefs.getString(GamePrefs.PrefKey.FACEBOOK_PROFILE_NAME, "")
                profile.picture = GamePrefs.getString(GamePrefs.PrefKey.FACEBOOK_PROFILE_PICTURE, "")
                profile.first = GamePrefs.getString(GamePrefs.PrefKey.FACEBOOK_PROFILE_ID, "")
            }
            // profile is always set on this path, so profile?.first is the stored profile id.
            val friendJoinedTopic = M2MEvent.ROOM_PLAYER_JOINED.getTopic(roomTO.roomId, profile?.first)
            topics.add(friendJoinedTopic)
            disposables += mqttClient.getObservable(friendJoinedTopic, M2MEvent.ROOM_PLAYER_JOINED.qos)
                    .subscribe(object : TypedMessageHandler<BestPendingPlayerTO>() {
                        // Runs on the MQTT callback thread, hence the lock. addFirst puts a
                        // joining friend ahead of players already queued by polls.
                        override fun onMessage(player: BestPendingPlayerTO) {
                            withLock(lock) {
                                if (!addedPlayerIds.contains(player.id)) {
                                    addedPlayerIds.add(player.id)
                                    pendingPlayersQueue.addFirst(BestPendingPlayerTO(player))
                                }
                            }
                            // player is already in addedPlayerIds at this point, so this call's
                            // filter does not queue player a second time.
                            addNewPlayers(listOf(player))
                        }
                    }, Consumer { error: Throwable -> error.printStackTrace() })
        }
    }

    /**
     * Starts the screen's flows: the pending-player poll, the two-second display ticker, the join
     * request and the ping check. The poll ticks every 1.5 s and skips ticks while room is unset.
     * It ends when joinedPlayersCount reaches 6 or after 2 minutes, whichever comes first, so at
     * most 80 ticks. Both interval subscriptions go into disposables.
     */
    override fun show() {
        super.show()
        // polls the pending players of the room once it is known
        disposables += Observable.interval(1500L, TimeUnit.MILLISECONDS)
                .map(Function { _: Long -> room?.roomId ?: 0L })
                .filter(Predicate { roomId: Long -> roomId != 0L })
                .takeWhile(Predicate { _: Long -> joinedPlayersCount < 6 })
                .take(2L, TimeUnit.MINUTES)
                .flatMap(Function { _: Long -> roomService.getPendingPlayers(room?.roomId ?: 0L) })
                .subscribe(
                        Consumer { roomPendingPlayers: RoomPendingPlayersTO ->
                            val facebookPendingPlayers = roomPendingPlayers.facebookPlayers
                            // A Facebook pending player is kept only if some friend entry has that
                            // facebookId as first. When none matches, first throws
                            // NoSuchElementException, which is turned into false.
                            val filteredFacebookPlayers = facebookPendingPlayers.filter { player ->
                                try {
                                    FacebookSession.friends().values.first { it.first == player.facebookId }
                                    true
                                } catch (e: NoSuchElementException) {
                                    false
                                }
                            }
                            val bestPendingPlayers = filteredFacebookPlayers.map { BestPendingPlayerTO(it) }
                            // Facebook players are added before the best players of the same poll,
                            // so they are queued ahead of them.
                            addNewPlayers(bestPendingPlayers)

                            // addNewPlayers drops ids already seen, so a player present in both
                            // lists is queued once.
                            addNewPlayers(roomPendingPlayers.bestPlayers)

                            // Counts each queued player once, however many polls return it.
                            joinedPlayersCount = withLock(lock) { addedPlayerIds.size }
                        },
                        Throwable::printStackTrace
                )

        // Display ticker: every 2 s one queued player is moved to the view on the render thread.
        // The stream ends at the first tick that sees 6 players displayed, so six players already
        // queued appear over about 12 s.
        disposables += Observable.interval(2L, TimeUnit.SECONDS)
                .takeWhile(Predicate { _: Long -> displayedPlayers < 6 })
                .subscribe(
                        // The view and the counters belong to the render thread.
                        Consumer { _: Long -> Gdx.app.postRunnable { addNextPendingPlayer() } },
                        Throwable::printStackTrace
                )

        // The join waits for the FacebookSession callback and uses playerId, which the listener in
        // init sets. All friend ids are sent as one comma-joined string, together with the
        // language and country code.
        FacebookSession.listen {
            val service = GenericServiceFactory.getInstance(RoomService::class.java)
            service.join(joinRoomRequestEvent.room.roomId, playerId, language, ClientInfo.countryCode(),
                    FacebookSession.friends().map { entry -> entry.key }.joinToString(","), GameGlobals.joinOption)
                    .subscribe(
                            Consumer { roomTO: RoomTO ->
                                if (joinCanceled) {
                                    val config = AbstractScreen.toast("join room canceled")
                                    config.important = true
                                    config.show()
                                } else {
                                    resetView()
                                    Game.instance().analytics().trackEvent("Category", "Join_Success", roomTO.categoryTO.id!!.toString())
                                    // setupView works on actors, so it is posted to the render
                                    // thread. Only once it has set room does the poll in show
                                    // start.
                                    Gdx.app.postRunnable { setupView(roomTO) }
                                }
                            },
                            Consumer { _: Throwable ->
                                if (joinCanceled) {
                                    val config = AbstractScreen.toast("join room canceled")
                                    config.important = true
                                    config.show()
                                } else {
                                    // On a failed join this worker thread waits 300 ms, shows the
                                    // toasts, records the quit stat and leaves. leaveRoom itself
                                    // posts its work to the render thread.
                                    Sleeper.sleep(300L)
                                    AbstractScreen.toast(Translations.instance().getString("game_started")).longDuration().show()
                                    val config = AbstractScreen.toast("failed join game")
                                    config.important = true
                                    config.show()
                                    EventBus.postStat(StatEvent("quit_game", "waiting_screen", "failed_join"))
                                    leaveRoom()
                                }
                            })
        }

        // resume starts the ping check again after a pause.
        subscribeAndCheckPing()
    }

    private fun addNewPlayers(players: List<BestPendingPlayerTO>) {
        withLock(lock) {
            // the own player is only shown when it has an accomplishment
            val newPlayers = players.filter {
                // Example: with seen ids {a} and input [a, b, own player without accomplishment],
                // only b is queued and marked seen, so a later call with b adds nothing.
                it.id !in addedPlayerIds && (it.id != playerId || it.accomplishmentTO != null)
            }
            newPlayers.forEach {
                addedPlayerIds += it.id
                pendingPlayersQueue.addLast(it)
            }
        }
    }

    /**
     * Runs on the render thread. Each call takes at most one player from the head of the queue,
     * holds the lock only for the removal, and builds the avatar entry from the player's avatar,
     * name, accomplishment and super-player flag.
     */
    private fun addNextPendingPlayer() {
        if (displayedPlayers < 6) {
            val nextPlayer = withLock(lock) {
                if (pendingPlayersQueue.size > 0) pendingPlayersQueue.removeFirst() else null
            }

            if (nextPlayer != null) {
                val view = youArePlayingWithView
                val entry = AvatarEntry(nextPlayer.avatar, nextPlayer.name, nextPlayer.accomplishmentTO, nextPlayer.isSuperPlayer)
                // If pendingEntries was empty before this add, the entry is shown by its own
                // showPlayers call and the list is emptied again.
                view.pendingEntries.add(entry)
                if (view.pendingEntries.size == 1) {
                    view.showPlayers(view.pendingEntries)
                    view.pendingEntries.clear()
                }

                // Counted only when a player was actually taken; with an empty queue the counter
                // stays as is.
                displayedPlayers++
            }
        }
    }

    /**
     * Handles the STARTING event from the bus. It sets the progress to 0.2, then 300 ms later on a
     * computation thread either opens GameScreen or leaves the room when no questions arrived.
     * Exceptions in that step go through runSafe.
     */
    @Subscribe
    fun onRoomStateChanged(event: RoomStateEvent) {
        circleProgressBar.setProgress(0.2f)
        disposables += Observable.just(1)
                .delay(300L, TimeUnit.MILLISECONDS)
                .subscribe(
                    Consumer { _: Int ->
                        runSafe {
                            // On start, gameStartTime is recorded. The screen change is then
                            // posted to the render thread with the room, the image loader, the
                            // questions and the sent timestamp of the state message.
                            if (questions != null && questions!!.isNotEmpty()) {
                                GameGlobals.gameStartTime = System.currentTimeMillis()
                                Gdx.app.postRunnable { changeScreen(GameScreen(room!!, questionSet!!, questions!!, event.state.sentTimestamp)) }
                            } else {
                                val config = AbstractScreen.toast("no questions")
                                config.important = true
                                config.show()
                                EventBus.postStat(StatEvent("quit_game", "game_screen", "no_questions"))
                                leaveRoom()
                            }
                        }
                    },
                    Consumer { error: Throwable -> error.printStackTrace() }
                )
    }

    /**
     * Each players-count message stamps lastPingTime on the ping monitor and stores the capped
     * count in playersCount.
     */
    @Subscribe
    fun onRoomFillStateChangedEvent(event: TimeTracker) {
        try {
            pingMonitor.lastPingTime = System.currentTimeMillis()
            playersCount = event.count
        } catch (e: Exception) {
            logger.error("onMessage - ROOM_WAITING_PLAYERS_COUNT", e)
        }
    }

    /**
     * Back always leaves the room; the server is notified only when a room was joined.
     */
    override fun onBack() {
        leaveRoom()
    }

    /**
     * Builds one full-screen table, from the top down: a top bar in the super category colour, the
     * waiting text, the progress circle, the avatar view taking the spare height, and a jackpot
     * panel when billing is disabled. roomLabel and circleProgressBar are created here and are
     * needed by setupView and onRoomStateChanged.
     */
    override fun buildStage() {
        val root = Table()
        root.setFillParent(true)

        root.top()

        root.background = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144"))

        // The icon region is named category_icon_ followed by the lowercased super category name.
        val topBar = TopBar(joinRoomRequestEvent.room.categoryTO.name, joinRoomRequestEvent.room.categoryTO.superCategory.color, Assets.instance().getRegion("category_icon_" + joinRoomRequestEvent.room.categoryTO.superCategory.name.toLowerCase()), false)
        root.add(topBar).top().expandX().fillX().height(Dimen.GAME_SCREEN_TOP_BAR_HEIGHT.hp).row()

        root.add(UiFactory.createLabel(Translations.instance().getString("waiting_for_all_players_to_join"), Dimen.WAITING_SCREEN_PROGRESS_FONT_SMALL.hp))
                .spaceTop(Dimen.WAITING_SCREEN_TEXT_SPACE.hp)
                .spaceBottom(Dimen.WAITING_SCREEN_TEXT_SPACE.hp).row()

        // The # is stripped from the colour string before Color.valueOf. The same colour tints the
        // progress circle and the avatar view.
        val accentColor = Color.valueOf(joinRoomRequestEvent.room.categoryTO.superCategory.color.replace("#", ""))
        circleProgressBar = CircleProgressBarWithTextLabel(accentColor, joinRoomRequestEvent.labelValue)

        // starts the progress animation after a delay of 500 ms
        val startCompletable = Completable.fromAction(Action { })
        // These lines assemble by hand what Completable.delay(500, MILLISECONDS,
        // computation()).subscribe(action) builds. A no-op completable is delayed 500 ms on the
        // computation scheduler, and the action then sets animating.
        val delayUnit = TimeUnit.MILLISECONDS
        val scheduler = Schedulers.computation()
        ObjectHelper.requireNonNull(delayUnit, "unit is null")
        ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        val delayedCompletable = RxJavaPlugins.onAssembly(CompletableDelay(startCompletable, 500L, delayUnit, scheduler, false))
        val onComplete = Action {
            circleProgressBar.animating = true
        }
        ObjectHelper.requireNonNull(onComplete, "onComplete is null")
        delayedCompletable.subscribe(CallbackCompletableObserver(onComplete))

        // The circle's cell is twice the progress bar dimension on each side.
        root.add(circleProgressBar).size(Dimen.WAITING_SCREEN_PROGRESS_BAR_DIMEN.hp * 2.0f, Dimen.WAITING_SCREEN_PROGRESS_BAR_DIMEN.hp * 2.0f).row()

        roomLabel = UiFactory.createLabel("Room: " + joinRoomRequestEvent.room.roomId, Dimen.CATEGORY_BAR_PLAYERS_IN_ROOM_FONT_SIZE.hp * 0.75f)

        youArePlayingWithView = YouArePlayingWithView(accentColor)
        root.add(youArePlayingWithView).expandY().center().expandX().fillX()

        // The jackpot panel is shown only when billing is disabled, with its own darker tinted
        // background and padding.
        if (!Billing.isBillingEnabled()) {
            jackpotContainer = Container<Actor>(Jackpot(mmQuizGame))
            jackpotContainer!!.fill()
            val jackpotBackground = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d"))
            jackpotContainer!!.setBackground(jackpotBackground, true)
            jackpotContainer!!.pad(Dimen.WAITING_SCREEN_JACKPOT_CONTAINER_PADDING.hp)

            root.row()
            root.add(jackpotContainer)
                    .spaceTop(Dimen.WAITING_SCREEN_JACKPOT_SPACE_TOP.hp).expandX().fillX().top().expandY()
        }

        stage.addActor(root)
        // Called after the root is on the stage; its thread waits 200 ms so the layout has
        // positions to compare.
        checkSpaceForAccomplishments()
    }

    /**
     * Hides the accomplishments when the jackpot's top edge, y plus preferred height, lies above
     * the avatar view's y. For example, a jackpot at y 100 with preferred height 300 reaches 400,
     * so an avatar view at y 350 loses its accomplishments.
     */
    private fun checkSpaceForAccomplishments() {
        // hides the accomplishments when the jackpot overlaps them once the layout is done
        Thread(Runnable {
            Sleeper.sleep(200L)
            val container = jackpotContainer
            if (container != null) {
                if (container.y + container.prefHeight > youArePlayingWithView.y) {
                    val view = youArePlayingWithView
                    view.accomplishmentsContainer?.setVisible(false)
                    view.accomplishmentsVisible = false
                }
            }
        }).start()
    }

    /**
     * After any earlier pause a toast is shown and the room is left. The ping check is restarted
     * in either case.
     */
    override fun resume() {
        super.resume()
        if (paused) {
            val config = AbstractScreen.toast("goToMainScreenOnResume")
            config.important = true
            config.show()
            leaveRoom()
        }
        subscribeAndCheckPing()
    }

    /**
     * Marks the pause for resume and stops the ping check; an exception from dispose is swallowed.
     */
    override fun pause() {
        super.pause()
        paused = true
        try {
            pingSubscription?.dispose()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Each result of startPingCheck arrives 2 s late. The first false disposes the check and posts
     * a slow-connection notification, and errors are ignored.
     */
    private fun subscribeAndCheckPing() {
        pingSubscription = pingMonitor.startPingCheck()
                .delay(2000L, TimeUnit.MILLISECONDS)
                .subscribe(
                        Consumer { pingOk: Boolean ->
                            if (!pingOk) {
                                pingSubscription!!.dispose()
                                EventBus.post(NotificationEvent(NotificationType.SLOW_INTERNET_CONNECTION))
                            }
                        }, Consumer { _: Throwable -> }
                )
    }

    /**
     * joinCanceled is set first, so a join answer still pending is ignored. Then the ping check
     * stops and the base class disposes.
     */
    override fun dispose() {
        joinCanceled = true
        try {
            pingSubscription?.dispose()
        } catch (e: Exception) {
        }
        super.dispose()
    }

    companion object {
        @JvmStatic
        fun <T> withLock(lock: Lock, body: () -> T): T {
            lock.lock()
            try {
                return body()
            } finally {
                lock.unlock()
            }
        }
    }
}
