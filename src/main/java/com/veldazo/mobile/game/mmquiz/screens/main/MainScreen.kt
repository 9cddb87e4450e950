/*
 * Runs the lobby screen of the quiz. Current rooms arrive from an MQTT topic and pass through
 * currentRoomsHandler, which reposts them on the EventBus. updateRoomsView handles them: it sizes
 * the upcoming-rooms row once, then updateCurrentProgressBar fills or reuses up to five progress
 * bars and hands next rooms to createAndRegisterNextCategoryView. That method builds the first
 * batch of views directly and queues later rooms. Later rooms enter through a chain in which
 * updateNextCategoryViewPositions and AfterNewCategoryInAnimAction call each other, with
 * isNewProgressBarCreatedAndAvailable as a gate. buildStage must run before room updates take
 * effect, and MQTT or connection events swap the scroll pane for a spinner until the connection
 * returns.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.squareup.otto.Subscribe
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.ObjectMap
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game as QuizGame
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.PingMonitor as ConnectionQualityChecker
import com.veldazo.mobile.game.mmquiz.assets.Dimen as Dimension
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore as GamePreferences
import com.veldazo.mobile.game.mmquiz.assets.Translations as Localization
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys as PreferenceKeys
import com.veldazo.mobile.game.mmquiz.model.ReconnectEvent as ReconnectedEvent
import com.veldazo.mobile.game.mmquiz.common.ScreenConfig
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs as UserPreferences
import com.veldazo.mobile.game.mmquiz.events.CompactLayoutEvent
import com.veldazo.mobile.game.mmquiz.events.ConnectionLostEvent
import com.veldazo.mobile.game.mmquiz.model.RoomList as CurrentRoomsEvent
import com.veldazo.mobile.game.mmquiz.model.Ranking as DbSyncedEvent
import com.veldazo.mobile.game.mmquiz.events.HeartClickedEvent
import com.veldazo.mobile.game.mmquiz.model.RoomSlot as JoinRoomRequestEvent
import com.veldazo.mobile.game.mmquiz.events.MainScreenHiddenEvent
import com.veldazo.mobile.game.mmquiz.events.MqttEvent
import com.veldazo.mobile.game.mmquiz.model.RoomWrapper as NextCategoryViewClickedEvent
import com.veldazo.mobile.game.mmquiz.model.Timestamp as NextCategoryViewDeactivatedEvent
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.model.PopupEvent as ShowPopupEvent
import com.veldazo.mobile.game.mmquiz.model.LoginEvent as SignInEvent
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureCache as AvatarCache
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as AvatarLoader
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as AvatarLoaderOptions
import com.veldazo.mobile.game.mmquiz.isDesktop
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession as FacebookUtils
import com.veldazo.mobile.game.mmquiz.plusAssign
import com.veldazo.mobile.game.mmquiz.runDeferred
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.CoinsView
import com.veldazo.mobile.game.mmquiz.screens.elements.LivesView
import com.veldazo.mobile.game.mmquiz.screens.elements.SideNavigation
import com.veldazo.mobile.game.mmquiz.screens.elements.SignUpWithFacebookPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.Spinner3
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.elements.rate.RatePopup
import com.veldazo.mobile.game.mmquiz.screens.main.elements.AvatarView
import com.veldazo.mobile.game.mmquiz.screens.main.elements.CategoryProgressBar
import com.veldazo.mobile.game.mmquiz.screens.main.elements.FpsTester
import com.veldazo.mobile.game.mmquiz.screens.main.elements.LivesPopupNew
import com.veldazo.mobile.game.mmquiz.screens.main.elements.NextCategoryView
import com.veldazo.mobile.game.mmquiz.screens.shop.GenericPopup
import com.veldazo.mobile.game.mmquiz.screens.shop.ShopPopup
import com.veldazo.mobile.game.mmquiz.screens.waiting.WaitingScreen
import com.veldazo.mobile.game.mmquiz.services.CachedPlayerStatisticService
import com.veldazo.mobile.game.mmquiz.services.ConnectionMonitor
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector as CountryService
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo as LanguageService
import com.veldazo.mobile.game.mmquiz.services.LivesService
import com.veldazo.mobile.game.mmquiz.services.ScoreService
import com.veldazo.mobile.game.mmquiz.services.SessionService as SessionCounter
import com.veldazo.mobile.game.mmquiz.services.SessionService
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession as FacebookService
import com.veldazo.mobile.game.mmquiz.shouldRun
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel as DistanceFieldFontLabel
import com.veldazo.mobile.game.mmquiz.widgets.FittingLabel as TextLabel
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes.ErrorCode as NotificationType
import com.veldazo.mobile.game.mmquiz.util.CircleCrop as AvatarConfig
import com.veldazo.mobile.game.mmquiz.util.UiFactory as MiscUtils
import com.veldazo.mobile.game.mmquiz.util.UiFactory as UiUtils
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.handler.MessageHandler
import com.garbevik.facebook.client.model.FacebookFriend
import com.garbevik.multiplayer.lang.SupportedLanguage
import com.garbevik.multiplayer.ntp.NTPTimeSynchronizationClient
import com.garbevik.multiplayer.to.CurrentRoomsTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.category.SuperCategory
import com.garbevik.multiplayer.to.players.PlayerStatistic
import com.garbevik.multiplayer.wamp.M2MEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import java.io.IOException
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

/**
 * Besides being a screen, it serves as an MQTT action listener: a successful action token calls
 * connectAndSubscribe again, and a failure is only logged.
 */
class MainScreen : AbstractScreen(), IMqttActionListener {

	/**
	 * Root-table cell that holds either the scroll pane or a spinner container; it is non-null
	 * only after buildStage has run, which is what isStageBuilt tests.
	 */
	private var scrollPaneCell: Cell<Actor>? = null
	/**
	 * Set to the current time in show() and resume(); the ping watchdog ignores bad readings until
	 * 5000 ms have passed since this moment.
	 */
	private var lastUpdate: Long = 0
	/**
	 * Horizontal offset, negative, by which the leftmost upcoming-room view moves when the row
	 * shifts; it is computed in updateRoomsView as -max(one bar plus gap, container x plus one
	 * bar).
	 */
	private var nextCategoryContainerNormalPosition = 0f
	/**
	 * Offset, one bar plus one gap to the left, by which every other upcoming-room view moves
	 * during a shift.
	 */
	private var nextCategoryContainerHiddenWidth = 0f
	private lateinit var userNameLabel: Label
	/**
	 * Multiplier for the durations of shift and show-up animations; it stays 0 until the first
	 * shift, so the first batch of upcoming views appears without fade or scale time.
	 */
	private var animationTimeMod = 0f
	private var coinsView: CoinsView? = null
	private lateinit var nextCategoryDesc: Label
	private lateinit var nextCategoriesLabel: DistanceFieldFontLabel
	/**
	 * Room id of the upcoming view last clicked; while its description is shown in place of the
	 * row label, a deactivation or shift of that room restores the label.
	 */
	private var currentSelectedRoomToLeave: Long = 0
	private var sideNav: SideNavigation? = null
	/**
	 * Holds the Spinner3 that showSpinner put in place; a new container is made on every call.
	 */
	internal var spinnerContainer: Container<Actor>? = null
	private var initializationCheckPending = false
	/**
	 * Set only in dispose; the delayed initialization check reads it to skip the crash-report log
	 * for a screen that is already gone.
	 */
	private var isHidden = false
	private var wasPerformanceTestRun = false
	/**
	 * Subscription to the current-rooms topic made in connectAndSubscribe; dispose releases it.
	 */
	private var topCategorySubscription: Disposable? = null
	private var scrollPane: ScrollPane? = null
	/**
	 * Becomes true after the first slow-connection warning and is part of the early-return check
	 * in startCheckingPing.
	 */
	private var pingWarningShown = false
	/**
	 * Live ping watchdog; it is disposed on MQTT connect or disconnect, in pause and in dispose,
	 * and a disposed value lets startCheckingPing make a new one.
	 */
	private var connectPingSubscription: Disposable? = null
	private lateinit var nextCategoriesContainer: HorizontalGroup
	/**
	 * Gap in pixels between upcoming-room views; it is floored to a whole number and first set in
	 * buildStage, then again on the first room update.
	 */
	private var horizontalSpan = 0f

	/**
	 * Number of progress-bar slots built in buildStage; updateCurrentProgressBar places a new bar
	 * in the slot whose index matches the room's position in pendingRooms.
	 */
	private val HISTORY_CATEGORY_VIEWS_NUMBER = 5
	/**
	 * Rooms currently shown by a progress bar, keyed by room id; it keeps the same keys as
	 * progressBarsMap, and both gain and lose entries together.
	 */
	private val categories = ConcurrentHashMap<Long, RoomTO>()
	private val progressBarsMap = ObjectMap<Long, CategoryProgressBar>()
	/**
	 * Rooms shown in the upcoming row, keyed by room id; in updateNextCategoryViewPositions the
	 * first value this map iterates is the view that leaves.
	 */
	private val nextCategoryRooms = ObjectMap<Long, RoomTO>()
	private var isNewProgressBarAvailable = true
	private var barHeight = Dimension.BAR_HEIGHT.hp
	/**
	 * View for each entry in nextCategoryRooms; views removed from here call release(), and
	 * dispose releases those left.
	 */
	private val nextCategoryViews = ObjectMap<Long, NextCategoryView>()
	/**
	 * Ids of shown rooms already chosen by findRoomToReplace, so two new rooms in one pass never
	 * take the same bar; an id is removed once its bar has been handed to the new room.
	 */
	private val reusedRoomIds = HashSet<Long>()
	/**
	 * Rooms waiting to enter the upcoming row. The head stays queued while its view animates in,
	 * and AfterNewCategoryInAnimAction polls it once the animation ends.
	 */
	private val nextRoomsQueue = ConcurrentLinkedQueue<RoomTO>()
	/**
	 * Table cells built in buildStage, one per slot; their count equals
	 * HISTORY_CATEGORY_VIEWS_NUMBER.
	 */
	private val categoryTextContainers = com.badlogic.gdx.utils.Array<Cell<Actor>>(HISTORY_CATEGORY_VIEWS_NUMBER)
	@Volatile
	private var isNewProgressBarCreatedAndAvailable = true
	private val _LOGGER = Logger(MainScreen::class.java, Logger.Level.WARN)
	/**
	 * Facebook friends by id, filled on an io thread by the fetch in init; it may still be empty
	 * when the first room update reads it.
	 */
	private var friendMap: MutableMap<String, FacebookFriend> = LinkedHashMap()
	/**
	 * Reposts each current-rooms message on the EventBus through postDelayed, so the screen
	 * handles rooms in its subscriber methods and not inside the MQTT handler.
	 */
	private val currentRoomsHandler: MessageHandler<CurrentRoomsTO>
	private val bluebirdAsyncMqttClient: BluebirdAsyncMqttClient
	private val connectionQualityChecker: ConnectionQualityChecker

	// Names the screen's helper classes use: the scroll cell and pane, the ping check and the logger
	internal val scrollCell get() = scrollPaneCell
	internal val scrollWidget get() = scrollPane
	internal val logger get() = _LOGGER
	internal fun restartPingWatchdog() = startCheckingPing()

	/**
	 * The version check runs at most once per process through the companion flag. The flag is set
	 * only when a response arrives, so a failed request lets the next MainScreen try again.
	 */
	init {
		if (!isLastVersionChecked) {
			OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS)
					.readTimeout(5000L, TimeUnit.MILLISECONDS).build().newCall(
					Request.Builder().url("https://updates.example/last_supported_versions_android.txt").build()).enqueue(object : Callback {
				override fun onResponse(call: Call, response: Response) {
					isLastVersionChecked = true
					// LastSupportedVersionCallback reads the body (a positive version asks for an update)
					// and closes it.
					LastSupportedVersionCallback().onResponse(call, response)
				}

				// Empty on purpose in effect: isLastVersionChecked stays false, so the request is
				// repeated by the next screen instance.
				override fun onFailure(call: Call, e: IOException) {
				}
			})
		}

		// Each new MainScreen, including the one made after a reconnect, runs these
		// initializations and SessionService.start() again.
		NTPTimeSynchronizationClient().init()
		gameServices().init()
		currentRoomsHandler = object : MessageHandler<CurrentRoomsTO> {
			override fun onMessage(currentRooms: CurrentRoomsTO) {
				EventBus.postDelayed(CurrentRoomsEvent(currentRooms))
			}
		}
		SessionService.start()
		// Throws at construction if the game has no MQTT client.
		bluebirdAsyncMqttClient = QuizGame.mqttClient()!!
		connectionQualityChecker = ConnectionQualityChecker(2800, 2000)

		if (!isDesktop()) {
			if (QuizGame.platform().isFacebookAvailable()) {
				FacebookUtils.init()
			}
		}

		// a crash in the previous session left a flag behind
		val preferences = Gdx.app.getPreferences("prefs")
		// The popup is posted with a 1000 delay and the flag is cleared and flushed at once, so
		// each crash flag produces the popup a single time.
		if (preferences.getBoolean(PreferenceKeys.uncaughtExceptionKey())) {
			val popup = GenericPopup.Builder().header("error_header").body("try_again_or_contact_us")
					.button("write_to_us", true) {
						QuizGame.platform().sendEmail("support@mail.example", "Quiz'em all problem")
					}.build()
			EventBus.post(ShowPopupEvent(popup), 1000)
			preferences.putBoolean(PreferenceKeys.uncaughtExceptionKey(), false)
			preferences.flush()
		}
		// Runs on the io scheduler. Friends land in friendMap from the fetch callback, and any
		// error thrown is only printed.
		Completable.fromAction(Action {
			_LOGGER.debug("fetch facebook friends " + Thread.currentThread().name)
			if (FacebookService.isLoggedIn()) {
				gameServices().fetchFacebookFriends { friends: List<FacebookFriend> ->
					for (facebookFriend in friends) {
						_LOGGER.debug("facebook friend fetched " + facebookFriend.id)
						friendMap[facebookFriend.id] = facebookFriend
					}
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(Action { }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })
	}

	/**
	 * On connect, it hides the spinner, subscribes to rooms and restarts the ping watchdog. On
	 * disconnect, two delayed checks run: after 1 s a no-internet notice if still disconnected and
	 * the game is active, and after 3 s the spinner.
	 */
	@Subscribe
	fun onMqttEvent(event: MqttEvent) {
		val mqttEventType = event.type
		if (mqttEventType == MqttEvent.connected()) {
			_LOGGER.debug("mqtt connected")
			hideSpinner()
			connectAndSubscribe()
			// Disposing first makes startCheckingPing see a disposed subscription and build a
			// fresh one.
			connectPingSubscription?.dispose()
			if (QuizGame.isActive()) {
				startCheckingPing()
			}
		} else if (mqttEventType == MqttEvent.disconnected()) {
			disposables += Observable.just(1).delay(1L, TimeUnit.SECONDS).subscribe({
				if (!bluebirdAsyncMqttClient.client.isConnected) {
					if (QuizGame.isActive()) {
						EventBus.post(NotificationEvent(NotificationType.NO_INTERNET_CONNECTION))
					}
				}
			}, { })
			connectPingSubscription?.dispose()
			disposables += Observable.just(1).delay(3L, TimeUnit.SECONDS).subscribe({
				if (!bluebirdAsyncMqttClient.client.isConnected) {
					showSpinner()
				}
			}, { })
		} else if (mqttEventType == MqttEvent.connectionFailed()) {
			_LOGGER.warn("mqtt failed to connect")
		}
	}

	/**
	 * The guard lets a new watchdog start when there is no subscription and no earlier warning, or
	 * when the existing subscription reports itself disposed; a live subscription makes it return.
	 */
	private fun startCheckingPing() {
		if (pingWarningShown || connectPingSubscription != null) {
			if (connectPingSubscription?.isDisposed != true) {
				return
			}
		}
		// This passes a false reading only when more than 5000 ms have passed since lastUpdate.
		// lastUpdate is reset in show() and resume().
		connectPingSubscription = connectionQualityChecker.observe().delay(4000L, TimeUnit.MILLISECONDS).filter(Predicate<Boolean> { pingOk ->
			!pingOk && System.currentTimeMillis() - lastUpdate > 5000L
		}).take(1L).subscribe({
			// take(1) means one subscription posts at most one slow-connection notice; the notice
			// is posted only while MQTT is connected and the game is active.
			_LOGGER.info("ping to long " + (System.currentTimeMillis() - lastUpdate))
			if (bluebirdAsyncMqttClient.client.isConnected) {
				if (QuizGame.isActive()) {
					EventBus.post(NotificationEvent(NotificationType.SLOW_INTERNET_CONNECTION))
				}
			}
			// Once this is set, later calls return early unless isDisposed on the existing subscription
			// is true.
			pingWarningShown = true
		}, { })
	}

	override fun render(delta: Float) {
		super.render(delta)
	}

	@Subscribe
	fun onSignInEvent(signInEvent: SignInEvent) {
		sendResultsToServer()
	}

	/**
	 * resetSavedScores and the completion step both run on the io scheduler. Only on success is
	 * HAS_SUBMIT_SCORES_AFTER_LOG_IN set, so after an error buildStage retries for a signed-in
	 * user.
	 */
	private fun sendResultsToServer() {
		Completable.fromAction(Action {
			resetSavedScores()
		}).subscribeOn(Schedulers.io()).subscribe(Action {
			val gamePreferences = GamePreferences("game_prefs")
			gamePreferences.put(GamePreferences.Key.HAS_SUBMIT_SCORES_AFTER_LOG_IN.name, true)
			gamePreferences.flush()
			_LOGGER.warn("scores submited successfully")
		}, Consumer<Throwable> { })
	}

	/**
	 * Checks every SuperCategory, for each year from the current one down to 2016 and each month 0
	 * to 11, which are Calendar's zero-based months. In 2018 that is 3 × 12 = 36 keys per
	 * category, and only nonzero scores are written and flushed.
	 */
	private fun resetSavedScores() {
		for (superCategory in SuperCategory.values()) {
			for (year in Calendar.getInstance().get(Calendar.YEAR) downTo 2016) {
				for (month in 0..11) {
					val scores = ScoreService.prefs()
					val key = ScoreService.scoreKey(year, month, superCategory)
					if (scores.get(key, 0) != 0) {
						val scorePreferences = ScoreService.prefs()
						val scoreKey = ScoreService.scoreKey(year, month, superCategory)
						ScoreService.logger.debug("SETTING score 0 to $scoreKey")
						scorePreferences.put(scoreKey, 0)
						scorePreferences.flush()
					}
				}
			}
		}
	}

	/**
	 * A lost connection both posts the slow-connection notice and replaces the room list with the
	 * spinner.
	 */
	@Subscribe
	fun onConnectionLostEvent(event: ConnectionLostEvent) {
		_LOGGER.debug("onConnectionLostEvent")
		EventBus.post(NotificationEvent(NotificationType.SLOW_INTERNET_CONNECTION))
		showSpinner()
	}

	/**
	 * Runs on the UI thread. It clears the cell, then puts a new Spinner3 in a container that
	 * fills it, and exceptions are printed and ignored.
	 */
	private fun showSpinner() {
		runOnUiThread {
			try {
				val cell = scrollPaneCell
				if (cell != null) {
					cell.setActor(null)
					val spinner = Spinner3()
					spinnerContainer = Container(spinner)
					cell.setActor(spinnerContainer).expand().fill()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Puts the scroll pane back into the same cell; it does nothing before buildStage, while the
	 * cell is null.
	 */
	private fun hideSpinner() {
		runOnUiThread {
			val cell = scrollPaneCell
			if (cell != null) {
				cell.setActor(null)
				cell.setActor(scrollPane).expand().fill()
			}
		}
	}

	/**
	 * Crossfades the row label out over 0.2 s while the room's name fades in after 0.1 s, using
	 * fallback text when the category has no name. The room id is stored so that room's
	 * deactivation can undo it.
	 */
	@Subscribe
	fun onNextCategoryViewClicked(event: NextCategoryViewClickedEvent) {
		nextCategoriesLabel.clearActions()
		nextCategoryDesc.clearActions()
		nextCategoryDesc.setText(event.room.categoryTO.name ?: "abc")
		nextCategoriesLabel.addAction(Actions.alpha(0f, 0.2f, null))
		nextCategoryDesc.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.2f)))
		currentSelectedRoomToLeave = event.room.roomId
	}

	@Subscribe
	fun onNextCategoryViewDeactivated(event: NextCategoryViewDeactivatedEvent) {
		// Deactivation of any other room leaves the shown description in place.
		if (event.roomId == currentSelectedRoomToLeave) {
			hideLeaveMultiplayerInfo()
		}
	}

	/**
	 * Reverse crossfade: the label returns after 0.1 s and the description fades out over 0.2 s.
	 * currentSelectedRoomToLeave keeps its value.
	 */
	private fun hideLeaveMultiplayerInfo() {
		nextCategoriesLabel.clearActions()
		nextCategoryDesc.clearActions()
		nextCategoriesLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.2f)))
		nextCategoryDesc.addAction(Actions.alpha(0f, 0.2f, null))
	}

	/**
	 * Synchronized with the other room methods on this screen. Updates that arrive before
	 * buildStage are dropped. The first update computes the row layout and hands the bar update to
	 * the render thread through postRunnable, and later updates run on the calling thread.
	 */
	@Subscribe
	@Synchronized
	fun updateRoomsView(currentRoomsEvent: CurrentRoomsEvent) {
		// Each rooms message counts as a sign of life for the connection checker.
		connectionQualityChecker.lastTimeCheckLiveTimeStamp = System.currentTimeMillis()
		val pendingRooms = currentRoomsEvent.currentRooms.pendingRooms
		if (!isStageBuilt()) {
			if (initializationCheckPending) {
				Observable.just(1).delay(1200L, TimeUnit.MILLISECONDS).doOnNext(Consumer<Int> {
					if (!isHidden && !isStageBuilt()) {
						QuizGame.platform().crashReporter().log("some collection was not initialized")
					}
					initializationCheckPending = false
				}).subscribe({ }, { })
			}
		} else {
			try {
				if (isNewProgressBarAvailable) {
					// The performance test starts only on the first update, and only when
					// shouldRun allows the "performance_test" key with interval 604800000L.
					if (shouldRun("performance_test", 604800000L)) {
						runPerformanceTest()
					}
					val firstCell = categoryTextContainers.firstOrNull()
					// Reads the slot height after layout; a slot with no measured actor gives 0,
					// and that falls back to BAR_HEIGHT.
					barHeight = firstCell?.actorHeight ?: barHeight
					if (barHeight == 0f) {
						barHeight = Dimension.BAR_HEIGHT.hp
					}
					nextCategoriesContainer.setHeight(barHeight)
					// Shrinks bars when five bars plus four gaps of 4 × scale × density would
					// overflow the padded width. With 1000 px free, bars of 200 and scale ×
					// density of 3, 1000 + 48 > 1000, so barHeight becomes (1000 − 48) / 5 =
					// 190.4.
					if (barHeight * 5f + ScreenConfig.metrics.scale * ScreenConfig.density * 4f * 4f > ScreenConfig.width - Dimension.STANDARD_PADDING.hp * 2f) {
						barHeight = (ScreenConfig.width - Dimension.STANDARD_PADDING.hp * 2f
								- ScreenConfig.metrics.scale * ScreenConfig.density * 4f * 4f) / 5f
					}
					// The gap is the leftover width over four gaps, floored: in that example
					// floor((1000 − 952) / 4) = 12, making the row 190.4 × 5 + 48 = 1000 wide.
					horizontalSpan = Math.floor(((ScreenConfig.width - Dimension.STANDARD_PADDING.hp * 2f - barHeight * 5f) / 4f).toDouble()).toInt().toFloat()
					nextCategoriesContainer.space(horizontalSpan)
					nextCategoriesContainer.setWidth(barHeight * 5f + horizontalSpan * 4f)
					nextCategoryContainerHiddenWidth = -(barHeight + horizontalSpan)
					val categoryStep = barHeight + horizontalSpan
					// Uses the container's x at this moment, so the first view moves at least one
					// full step and far enough to clear the left edge.
					nextCategoryContainerNormalPosition = -Math.max(categoryStep, nextCategoriesContainer.x + barHeight)
					// Pads by a negative amount only when barHeight ended up taller than
					// BAR_HEIGHT; otherwise the padding is 0.
					nextCategoriesContainer.padBottom(Math.min(0f, Dimension.BAR_HEIGHT.hp - barHeight))
					Gdx.app.postRunnable {
						updateCurrentProgressBar(currentRoomsEvent, pendingRooms)
					}
				} else {
					updateCurrentProgressBar(currentRoomsEvent, pendingRooms)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Known rooms only get a new player count and a new friends list. A new room gets a fresh bar
	 * on the first call, or else the bar of a shown room that is no longer pending. With no such
	 * bar it is skipped and tried again next update. After the first call, no new bars are
	 * created.
	 */
	@Synchronized
	private fun updateCurrentProgressBar(currentRoomsEvent: CurrentRoomsEvent, pendingRooms: List<RoomTO>) {
		var newRoom = false
		for (index in pendingRooms.indices) {
			val roomTO = pendingRooms[index]
			// Ids in the room that are also keys of FacebookService.friends(); a room with no id
			// list yields an empty list.
			val favPlayers = roomTO.facebookPlayerIds?.filter { facebookPlayerId ->
				FacebookService.friends().keys.contains(facebookPlayerId)
			} ?: emptyList()
			if (categories.containsKey(roomTO.roomId)) {
				val progressBar = progressBarsMap.get(roomTO.roomId)
				progressBar.setPlayersCount(roomTO.playersCount)
				// Only friends already fetched into friendMap are shown, so the list can fill in
				// on later updates.
				progressBar.setFriends(friendMap.filter { favPlayers.contains(it.key) }.map { it.value })
				continue
			}
			newRoom = true
			val oldRoomTo = findRoomToReplace(pendingRooms)
			if (isNewProgressBarAvailable || oldRoomTo != null) {
				val progressBar: CategoryProgressBar
				if (isNewProgressBarAvailable) {
					progressBar = CategoryProgressBar(game())
					// The new bar goes into the slot whose index matches the room's position in
					// pendingRooms.
					categoryTextContainers.get(index).setActor(progressBar)
				} else {
					progressBar = progressBarsMap.get(oldRoomTo!!.roomId)
				}
				val visibleAction = createSetVisibleAction(progressBar)
				progressBarsMap.put(roomTO.roomId, progressBar)
				categories[roomTO.roomId] = roomTO
				if (isNewProgressBarAvailable) {
					progressBar.setRoom(roomTO)
					progressBar.setPlayersCount(roomTO.playersCount)
					progressBar.setVisible(false)
					// Staggered entrance: the bar becomes visible after index × 0.15 s and fades
					// in over 0.3 s, so the third room (index 2) starts at 0.3 s.
					progressBar.addAction(Actions.sequence(Actions.alpha(0f, 0f, null), Actions.delay(index * 0.15f), visibleAction, Actions.alpha(1f, 0.3f, null)))
				} else {
					// The replaced room's entries are dropped here because the same bar was just
					// stored under the new room id.
					categories.remove(oldRoomTo!!.roomId)
					progressBarsMap.remove(oldRoomTo.roomId)
					reusedRoomIds.remove(oldRoomTo.roomId)
					progressBar.setPlayersCount(100)
					// The bar fades out over 0.2 s, InitCategoryProgressBarAction binds the new
					// room while it is transparent, and it fades back in over 0.3 s.
					progressBar.addAction(Actions.sequence(Actions.alpha(0f, 0.2f, null), InitCategoryProgressBarAction(progressBar, roomTO), Actions.alpha(1f, 0.3f, null)))
				}
			}
		}
		// Upcoming rooms are registered only in passes that met at least one new pending room.
		if (newRoom) {
			createAndRegisterNextCategoryView(currentRoomsEvent.currentRooms.nextRooms)
		}
		isNewProgressBarAvailable = false
	}

	private fun createSetVisibleAction(actor: Actor): com.badlogic.gdx.scenes.scene2d.Action {
		return SetVisibleAction(actor)
	}

	// Picks a shown room that is no longer pending, so its progress bar can be reused
	private fun findRoomToReplace(pendingRooms: List<RoomTO>): RoomTO? {
		// Uses equals on RoomTO for the pending check. The chosen id goes into reusedRoomIds so
		// later calls in the same pass skip it.
		val roomTO = categories.values.firstOrNull { room ->
			!pendingRooms.contains(room) && !reusedRoomIds.contains(room.roomId)
		}
		if (roomTO != null) {
			reusedRoomIds.add(roomTO.roomId)
		}
		return roomTO
	}

	@Synchronized
	private fun createAndRegisterNextCategoryView(nextRooms: List<RoomTO>?) {
		if (nextRooms == null) {
			QuizGame.platform().crashReporter().log("MainScreen createAndRegisterNextCategoryView nextRooms==null")
		} else {
			try {
				if (!isNewProgressBarAvailable) {
					// Skips rooms already queued, compared with equals, or already shown, compared
					// by id, so repeated messages do not queue duplicates.
					val newRooms = nextRooms.filter { roomTO ->
						!nextRoomsQueue.contains(roomTO) && !nextCategoryRooms.containsKey(roomTO.roomId)
					}
					for (roomTO in newRooms) {
						nextRoomsQueue.offer(roomTO)
						// Caps the queue: with maxPendingRooms at 8, offering a ninth room drops
						// the oldest waiting one.
						if (nextRoomsQueue.size > maxPendingRooms) {
							nextRoomsQueue.poll()
						}
					}
					updateNextCategoryViewPositions()
				} else {
					// This stays false until the last view's final action runs, so no shift starts
					// while the first batch is still appearing; an empty batch leaves it true.
					isNewProgressBarCreatedAndAvailable = nextRooms.isEmpty()
					for (index in nextRooms.indices) {
						val roomTO = nextRooms[index]
						// Only the last view of the batch carries the action that reopens the
						// gate; the others end with a zero delay.
						val lastAnim = if (index == nextRooms.size - 1) {
							object : com.badlogic.gdx.scenes.scene2d.Action() {
								override fun act(delta: Float): Boolean {
									isNewProgressBarCreatedAndAvailable = true
									return true
								}
							}
						} else {
							noDelayAction()
						}
						if (!nextCategoryRooms.containsKey(roomTO.roomId)) {
							val categoryContainer = createCategoryContainer(barHeight, horizontalSpan, roomTO)
							categoryContainer.setTransform(true)
							nextCategoriesContainer.addActor(categoryContainer)
							nextCategoryRooms.put(roomTO.roomId, roomTO)
							nextCategoryViews.put(roomTO.roomId, categoryContainer)
							// startDelay(index, 1f) = sin(index × π / 10) × 0.3: index 0 starts at
							// once, index 2 after about 0.18 s, index 4 after about 0.29 s.
							categoryContainer.addAction(Actions.sequence(Actions.delay(startDelay(index, 1f)), showUpAnimation(categoryContainer), lastAnim))
						}
					}
				}
			} catch (throwable: Exception) {
				_LOGGER.warn("something wrong", throwable)
			}
		}
	}

	// Shifts the shown next categories to the left and brings in the first queued room
	@Synchronized
	private fun updateNextCategoryViewPositions() {
		// Returns at once while a sequence is running. The queued room waits, and
		// AfterNewCategoryInAnimAction calls this again when the running sequence ends.
		if (isNewProgressBarCreatedAndAvailable) {
			isNewProgressBarCreatedAndAvailable = false
			// peek, not poll: the room stays queued until its view has appeared, so the queue size
			// still counts it when the speed is chosen.
			val nextRoom = nextRoomsQueue.peek()
			if (nextRoom == null) {
				isNewProgressBarCreatedAndAvailable = true
			} else if (nextCategoryRooms.isEmpty) {
				// No view to shift (the first batch had none): the room comes in at once.
				showNextCategory(nextRoom)
			} else {
				// Speed grows with the backlog: one queued room gives a multiplier of 1, two give
				// 0.6, four or more give the floor of 0.2.
				animationTimeMod = animationTimeMod(nextRoomsQueue.size - 1, 4, 0.2f)
				// Copies the values into an indexed array so the view at index 0 can be treated as
				// the one leaving.
				val values = ObjectMap.Values(nextCategoryRooms)
				val rooms = com.badlogic.gdx.utils.Array<RoomTO>(true, nextCategoryRooms.size)
				while (values.hasNext) {
					rooms.add(values.next())
				}
				if (rooms.get(0).roomId == currentSelectedRoomToLeave) {
					hideLeaveMultiplayerInfo()
				}
				val count = rooms.size
				for (index in 0 until count) {
					val roomTO = rooms.get(index)
					val categoryView = nextCategoryViews.get(roomTO.roomId)
					var endAction: com.badlogic.gdx.scenes.scene2d.Action = noDelayAction()
					// With more than one view, the first fades out over 0.2 s as it moves. The
					// last view's end action removes the first view and brings in the next room,
					// and with a single view that view is both.
					if (index == 0 && count > 1) {
						endAction = Actions.alpha(0f, 0.2f, null)
					} else {
						endAction = if (index == rooms.size - 1) {
							object : com.badlogic.gdx.scenes.scene2d.Action() {
								override fun act(delta: Float): Boolean {
									val firstView = nextCategoryViews.get(rooms.get(0).roomId)
									firstView.release()
									firstView.clearActions()
									nextCategoriesContainer.removeActor(firstView)
									nextCategoryViews.remove(rooms.get(0).roomId)
									nextCategoryRooms.remove(rooms.get(0).roomId)
									showNextCategory(nextRoom)
									return true
								}
							}
						} else {
							noDelayAction()
						}
					}
					val delay = startDelay(index, animationTimeMod)
					categoryView.setTransform(true)
					// Each view dips in scale and returns to 1. The dip is 0.85 for index 0 and
					// 1.0 for index 4, so views further right barely pulse.
					val scale = 0.85f + 0.0375f * index
					val moveX = if (index == 0) nextCategoryContainerNormalPosition else nextCategoryContainerHiddenWidth
					// Durations scale with animationTimeMod: at 0.6 the move lasts 0.12 s and each
					// half of the scale pulse 0.06 s.
					categoryView.addAction(Actions.sequence(Actions.delay(delay),
							Actions.parallel(Actions.moveBy(moveX, 0f, 0.2f * animationTimeMod, Interpolation.pow2Out),
									Actions.sequence(Actions.scaleTo(scale, scale, 0.1f * animationTimeMod, null),
											Actions.scaleTo(1f, 1f, 0.1f * animationTimeMod, null))), endAction))
				}
			}
		}
	}

	/**
	 * The new view appears at the end of the row. Once its show-up ends,
	 * AfterNewCategoryInAnimAction records it, reopens the gate and drains the queue.
	 */
	private fun showNextCategory(roomTO: RoomTO) {
		val categoryView = createCategoryContainer(barHeight, horizontalSpan, roomTO)
		categoryView.addAction(Actions.sequence(showUpAnimation(categoryView), AfterNewCategoryInAnimAction(roomTO, categoryView)))
		nextCategoriesContainer.addActor(categoryView)
	}

	/**
	 * Sine ramp over the index, scaled by timeMod, so later views start a little later and the
	 * spread narrows as animations speed up.
	 */
	private fun startDelay(index: Int, timeMod: Float): Float {
		return MathUtils.sin(index * MathUtils.PI / 10f) * (0.3f * timeMod)
	}

	private fun noDelayAction(): com.badlogic.gdx.scenes.scene2d.Action {
		return Actions.delay(0f)
	}

	/**
	 * Hides the actor as soon as the action is built, not when it runs. The sequence snaps to
	 * scale 0.25 and alpha 0, makes it visible, then fades in over 0.1 × mod and scales up over
	 * 0.2 × mod.
	 */
	private fun showUpAnimation(actor: Actor): com.badlogic.gdx.scenes.scene2d.Action {
		actor.setVisible(false)
		val visibleAction = createSetVisibleAction(actor)
		return Actions.sequence(Actions.scaleTo(0.25f, 0.25f, 0f, null), Actions.alpha(0f, 0f, null), visibleAction,
				Actions.parallel(Actions.alpha(1f, 0.1f * animationTimeMod, null), Actions.scaleTo(1f, 1f, 0.2f * animationTimeMod, null)))
	}

	/**
	 * Each view is registered on the EventBus here, so views that are removed must call release().
	 */
	private fun createCategoryContainer(size: Float, spacing: Float, roomTO: RoomTO): NextCategoryView {
		val categoryView = NextCategoryView(roomTO, size)
		EventBus.register(categoryView)
		return categoryView
	}

	/**
	 * isStageBuilt becomes true once the scroll pane cell is stored, and room messages handled
	 * before that are dropped.
	 */
	override fun buildStage() {
		val rootTable = Table()
		rootTable.setFillParent(true)
		rootTable.top()
		rootTable.setBackground(UiUtils.drawable(Assets.instance().emptyRectangle, Color.valueOf("313144")))
		rootTable.setName("main screen main table")
		sideNav = SideNavigation(stage(), game(), MainScreen::class.java)
		EventBus.register(sideNav as SideNavigation)
		val topBar = TopBar("Quiz'em All", "f52853")
		runDeferred { topBar.toFront() }
		rootTable.add(topBar).expandX().fillX().height(Dimension.TOP_BAR_HEIGHT.hp).row()

		val userInfoTable = Table()
		userInfoTable.defaults().expandY().fillY()
		userInfoTable.padLeft(Dimension.USER_INFO_TABLE_PAD_HORIZONTAL.hp).padRight(Dimension.USER_INFO_TABLE_PAD_HORIZONTAL.hp)
		userInfoTable.setBackground(UiUtils.drawable(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d")))
		userInfoTable.center()
		val avatarView = AvatarView(Dimension.USER_AVATAR_HEIGHT.hp, Dimension.AVATAR_PROGRESS_WIDTH.hp, false)
		avatarView.setName("MainScreem-avatarView")
		avatarView.addListener(UserInfoClickListener(this))
		avatarView.addListener(object : ClickListener() {
			override fun clicked(event: InputEvent, x: Float, y: Float) {
				_LOGGER.debug("avatar clicked")
			}
		})
		userInfoTable.add(avatarView).size(Dimension.USER_AVATAR_HEIGHT.hp).spaceRight(Dimension.COINS_ICON_SPACE_RIGHT.hp).spaceLeft(Dimension.COINS_ICON_SPACE_RIGHT.hp)
		val currentUser = FacebookService.currentUser()
		val nameTable = Table()
		nameTable.addListener(UserInfoClickListener(this))
		val nameCell = nameTable.add()
		nameCell.expandX()
		nameCell.fillX()
		val labelCell = nameCell.left()
		// Null or empty names fall back to the localized text for "you".
		val userName: String = if (currentUser.name != null && currentUser.name != "") {
			currentUser.name as String
		} else {
			Localization.instance().get("you")
		}
		// The distance-field label is used only when the normal font can show every character;
		// otherwise a wrapping FittingLabel centered on its lines is used.
		if (UiUtils.canDisplay(Assets.instance().fonts.normal, userName)) {
			userNameLabel = UiUtils.label(userName, Dimension.CATEGORY_BAR_CATEGORY_NAME_FONT_SIZE.hp)
			(userNameLabel as DistanceFieldFontLabel).setScaleToFit(true)
		} else {
			val label = TextLabel.create(userName)
			label.wrap = true
			label.lineAlign = Align.center
			userNameLabel = label
		}
		val userNameCell = labelCell.setActor<Label>(userNameLabel)
		userNameCell.expandX()
		userNameCell.fillX()
		userNameCell.left()
		nameTable.row()
		val nameTableCell = userInfoTable.add(nameTable)
		nameTableCell.expandX()
		nameTableCell.fillX()
		nameTableCell.left()
		LivesService.refresh()
		val coinsTable = Table()
		coinsTable.padLeft(Dimension.COINS_ICON_SPACE_RIGHT.hp)
		val coins = CoinsView()
		coins.setName("MainScreen-coinsView")
		coins.addListener(CoinsViewClickListener(this))
		coinsView = coins
		val livesView = LivesView()
		coinsTable.add(coinsView).spaceRight(Dimension.COINS_ICON_SPACE_RIGHT.hp)
		coinsTable.add(livesView)
		userInfoTable.add(coinsTable)
		// The user-info row is 1.2 times taller when the screen height in density-independent
		// units exceeds 700.
		rootTable.add(userInfoTable).expandX().fillX().center()
				.height(if (Gdx.graphics.getHeight() / ScreenConfig.density <= 700f) Dimension.USER_INFO_CONTAINER_HEIGHT.hp else Dimension.USER_INFO_CONTAINER_HEIGHT.hp * 1.2f).row()

		val scrollTable = Table()
		val scrollPaneStyle = ScrollPane.ScrollPaneStyle()
		val pane = ScrollPane(scrollTable, scrollPaneStyle)
		// The pane scrolls vertically only, and without overscroll.
		pane.setScrollingDisabled(true, false)
		pane.setOverscroll(false, false)
		scrollPane = pane
		val paneCell = rootTable.add<Actor>(scrollPane)
		paneCell.expand().fill().row()
		scrollPaneCell = paneCell

		val categoriesTable = Table()
		categoriesTable.padLeft(Dimension.STANDARD_PADDING.hp).padRight(Dimension.STANDARD_PADDING.hp).top()
		categoriesTable.defaults().expandY()
		val currentCategoryLabel = UiUtils.label(Localization.instance().get("available_categories"),
				Dimension.CATEGORY_SCREEN_SMALL_TEXT_SIZE.hp, MiscUtils.colorFromRGB(115, 115, 149))
		// Builds the progress-bar slots, each BAR_HEIGHT tall up to 1.1 times that, one per row;
		// updateCurrentProgressBar later puts the bars into them.
		for (index in 0 until HISTORY_CATEGORY_VIEWS_NUMBER) {
			val textViewItemContainer = categoriesTable.add().expandX().fillX().expandY().fillY().height(Dimension.BAR_HEIGHT.hp).maxHeight(Dimension.BAR_HEIGHT.hp * 1.1f).space(Dimension.BAR_SPACE.hp)
			textViewItemContainer.row()
			categoryTextContainers.add(textViewItemContainer)
		}
		nextCategoriesLabel = UiUtils.label(Localization.instance().get("upcoming_categories"),
				Dimension.CATEGORY_SCREEN_SMALL_TEXT_SIZE.hp, MiscUtils.colorFromRGB(115, 115, 149))
		nextCategoriesLabel.setAlignment(Align.center)
		nextCategoryDesc = UiUtils.label("", Dimension.CATEGORY_SCREEN_SMALL_TEXT_SIZE.hp * 1.1f)
		nextCategoryDesc.setAlignment(Align.center)
		// The description starts transparent, so the stack first shows only the row label.
		nextCategoryDesc.addAction(Actions.alpha(0f, 0f, null))
		val categoryWrapper = Stack()
		categoryWrapper.addActor(nextCategoriesLabel)
		categoryWrapper.addActor(nextCategoryDesc)
		val availableWidth = ScreenConfig.width - 2f * Dimension.STANDARD_PADDING.hp
		// Starting size: no taller than BAR_HEIGHT and no wider than a fifth of the width over
		// 5.5, leaving at least half a bar for the four gaps. With 1000 px free and BAR_HEIGHT 200
		// it gives 181, and the gap floor((1000 − 905) / 4) = 23.
		barHeight = Math.floor(Math.min(Dimension.BAR_HEIGHT.hp, availableWidth / 5.5f).toDouble()).toInt().toFloat()
		horizontalSpan = Math.floor(((availableWidth - 5f * barHeight) / 4f).toDouble()).toInt().toFloat()
		nextCategoriesContainer = HorizontalGroup()
		nextCategoriesContainer.padBottom(Dimension.STANDARD_PADDING.hp)
		nextCategoriesContainer.align(Align.center)
		nextCategoriesContainer.padLeft(Dimension.STANDARD_PADDING.hp)
		nextCategoriesContainer.padRight(Dimension.STANDARD_PADDING.hp)
		// A compact layout drops the "available categories" heading and adds bottom padding under
		// the upcoming row.
		val compactLayout = isCompactLayout()
		if (!compactLayout) {
			scrollTable.add(currentCategoryLabel).expandX().expandY().bottom().pad(Dimension.CATEGORY_SCREEN_SMALL_TEXT_SPACE_VERT.hp).row()
		}
		scrollTable.add(categoriesTable).expandX().fillX().expandY().fillY().padTop(Dimension.CATEGORY_SCREEN_SMALL_TEXT_SPACE_VERT.hp).top()
				.height(HISTORY_CATEGORY_VIEWS_NUMBER * (Dimension.BAR_HEIGHT.hp + Dimension.BAR_SPACE.hp))
				.maxHeight(HISTORY_CATEGORY_VIEWS_NUMBER * Dimension.BAR_HEIGHT.hp * 1.1f + HISTORY_CATEGORY_VIEWS_NUMBER * Dimension.BAR_SPACE.hp * 1.25f).row()
		scrollTable.add(categoryWrapper).expandX().expandY().bottom().padLeft(Dimension.CATEGORY_SCREEN_SMALL_TEXT_SPACE_VERT.hp).colspan(10).row()
		val containerCell = scrollTable.add(nextCategoriesContainer)
		containerCell.expandX()
		containerCell.fillX()
		containerCell.top().padBottom(if (!compactLayout) 0f else ScreenConfig.metrics.scale * ScreenConfig.density * 55f)
				.height(Dimension.BAR_HEIGHT.hp).maxHeight(Dimension.BAR_HEIGHT.hp * 1.2f).expandY().fillY().center().spaceTop(Dimension.CATEGORY_SCREEN_SMALL_TEXT_SPACE_VERT.hp)
				.align(Align.top)
		stage().addActor(rootTable)
		val isUserSignedIn = UserPreferences.getBoolean(PreferenceKeys.signedInKey(), false)
		val isUserLoggedInOnFacebook = UserPreferences.getBoolean(PreferenceKeys.facebookLoggedInKey(), false)

		if (isUserSignedIn) {
			val hasSubmittedScoresAfterLogIn = GamePreferences("game_prefs").get(GamePreferences.Key.HAS_SUBMIT_SCORES_AFTER_LOG_IN.name, false)
			_LOGGER.debug("is signed in | scores are submited? $hasSubmittedScoresAfterLogIn")
			// Retries the score reset on each build until one run has completed successfully.
			if (!hasSubmittedScoresAfterLogIn)
				sendResultsToServer()
			val checkAcceptedQuestions = "checkAcceptedQuestions" to { }
			if (shouldRun(checkAcceptedQuestions.first, TimeUnit.HOURS.toMillis(1L))) {
				checkAcceptedQuestions.second.invoke()
			}
		}
		// A user logged in to Facebook but not signed in gets the sign-up popup on every build.
		if (!isUserSignedIn && isUserLoggedInOnFacebook) {
			EventBus.post(ShowPopupEvent(SignUpWithFacebookPopup(false), false))
		}
	}

	/**
	 * Disposing the main screen through this path ends the whole application.
	 */
	override fun disposeScreen() {
		println("main screen dispose")
		Gdx.app.exit()
	}

	/**
	 * The hidden event is posted before the base dispose. A missing ping subscription throws
	 * inside the try and is ignored. The views left in the row are released, and the rooms topic
	 * built from the same locale as in connectAndSubscribe is unsubscribed.
	 */
	override fun dispose() {
		EventBus.post(MainScreenHiddenEvent())
		super.dispose()
		try {
			connectPingSubscription!!.dispose()
		} catch (e: Exception) {
		}
		isHidden = true
		EventBus.unregister(sideNav)
		for (nextCategoryView in ObjectMap.Values(nextCategoryViews)) {
			nextCategoryView.release()
		}
		topCategorySubscription?.dispose()
		bluebirdAsyncMqttClient.unsubscribe(M2MEvent.CURRENT_ROOMS.getTopic(
				SupportedLanguage.getSupportedLanguage(Locale(LanguageService.language(), CountryService.country()))))
	}

	/**
	 * Replaces the screen with a fresh instance on the render thread, which runs the constructor's
	 * initialization again.
	 */
	@Subscribe
	fun onSuccessfullyReconnectedEvent(event: ReconnectedEvent) {
		Gdx.app.postRunnable {
			game().setScreen(MainScreen())
		}
	}

	/**
	 * After 2 s, a blank player id brings up the internet-required popup. The screen connects,
	 * shows the spinner when ConnectionMonitor reports a loss, loads the players-beaten statistic
	 * and applies stored performance test results. The rate popup comes on the fourth session only
	 * if neither the Facebook popup nor the rate popup has shown.
	 */
	override fun show() {
		super.show()
		disposables += Observable.timer(2L, TimeUnit.SECONDS).subscribe({
			if (FacebookService.playerId().isBlank()) {
				_LOGGER.info("show popup")
				val popup = GenericPopup.Builder().header("this_game_requiers_internet_connection")
						.body("check_internet_connection").singleButton("ok") { }.build()
				EventBus.post(ShowPopupEvent(popup, false))
			}
		}, { })
		connectAndSubscribe()
		ConnectionMonitor.start { connected: Boolean ->
			if (!connected) {
				showSpinner()
			}
		}
		if (isCompactLayout()) {
			EventBus.post(CompactLayoutEvent())
		}
		val userId = UserPreferences.getString(PreferenceKeys.userIdKey())
		disposables += CachedPlayerStatisticService.getStatistics(userId ?: "",
				listOf(PlayerStatistic.NUMBER_OF_PLAYERS_BEATEN.name), 10000L)
				.subscribe({ PlayersBeatenConsumer.accept(it) }, Throwable::printStackTrace)

		val config = AbstractScreen.createToast("TEST STAGE " + (ScreenConfig.width / ScreenConfig.density).toInt() + "x"
				+ (Gdx.graphics.getHeight() / ScreenConfig.density).toInt() + " " + ScreenConfig.density)
		config.isDebugOnly = true
		config.build().show()

		val preferences = Gdx.app.getPreferences("prefs")
		val wasFbPopupStatShown = preferences.getBoolean(PreferenceKeys.facebookPopupShownKey())
		val wasRatePopupShown = UserPreferences.getBoolean(UserPreferences.PrefKey.WAS_RATE_POPUP_SHOWN, false)

		if (SessionCounter.sessionCount() == 4 && !wasFbPopupStatShown && !wasRatePopupShown)
			EventBus.post(ShowPopupEvent(RatePopup(), true), 1000)
		wasPerformanceTestRun = UserPreferences.getBoolean(UserPreferences.PrefKey.WAS_PERFORMANCE_TEST_RUN, false)
		if (wasPerformanceTestRun) {
			val testResult = UserPreferences.getInt(UserPreferences.PrefKey.PERFORMANCE_TEST_RESULT, 999)
			// A stored value equal to the 999 default counts as no result, so the test is treated
			// as not yet run.
			if (testResult == 999)
				wasPerformanceTestRun = false
			if (testResult < 40) {
				ScreenConfig.lowPerformanceMode = true
			}
		}

		// Restarts the five-second grace before the ping watchdog may warn.
		lastUpdate = System.currentTimeMillis()
		checkReset()
	}

	/**
	 * The flag is stored as the string "true". The renew time moves one renewInterval earlier, and
	 * the flag is then set to "false" so this happens once.
	 */
	private fun checkReset() {
		if ("true" == UserPreferences.getString(UserPreferences.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name)) {
			LivesService.setRenewTime(LivesService.renewTime() - LivesService.renewInterval())
			UserPreferences.putString(UserPreferences.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name, "false")
		}
	}

	/**
	 * Reconnects, restarts the ping watchdog stopped in pause, applies any forced life renewal and
	 * restarts the ping grace period.
	 */
	override fun resume() {
		super.resume()
		connectAndSubscribe()
		startCheckingPing()
		checkReset()
		lastUpdate = System.currentTimeMillis()
		LivesService.refresh()
	}

	private fun isStageBuilt(): Boolean {
		return scrollPaneCell != null
	}

	/**
	 * Each call schedules a single check after 5 s that shows the spinner and asks the game to
	 * reconnect if MQTT is still down. When disconnected it only starts connecting, and the
	 * subscription follows when the connected event calls this again. When connected it subscribes
	 * to the rooms topic for the device's language and country.
	 */
	private fun connectAndSubscribe() {
		val timer = Observable.interval(5L, TimeUnit.SECONDS).take(1L).subscribe({
			if (!bluebirdAsyncMqttClient.client.isConnected) {
				showSpinner()
				QuizGame.reconnect()
			}
		}, { })
		addDisposable(timer)
		if (!bluebirdAsyncMqttClient.client.isConnected) {
			bluebirdAsyncMqttClient.connect()
		} else {
			val supportedLanguage = SupportedLanguage.getSupportedLanguage(Locale(LanguageService.language(), CountryService.country()))
			val topic = M2MEvent.CURRENT_ROOMS.getTopic(supportedLanguage)
			topCategorySubscription = bluebirdAsyncMqttClient.subscribe(topic, M2MEvent.CURRENT_ROOMS.qos)
					.subscribe(currentRoomsHandler, { })
		}
	}

	/**
	 * Stops the ping watchdog while paused; a missing subscription throws inside the try and is
	 * ignored.
	 */
	override fun pause() {
		super.pause()
		try {
			connectPingSubscription!!.dispose()
		} catch (e: Exception) {
		}
	}

	override fun onSuccess(asyncActionToken: IMqttToken) {
		connectAndSubscribe()
	}

	override fun onFailure(token: IMqttToken?, exception: Throwable) {
		_LOGGER.debug("onFailure", exception)
	}

	/**
	 * A synced ranking refreshes the coin count, and the call does nothing before buildStage has
	 * created the view.
	 */
	@Subscribe
	fun dbSyncedEvent(dbSyncedEvent: DbSyncedEvent) {
		coinsView?.refresh()
	}

	/**
	 * Joining a room moves to the waiting screen with the current Facebook friends.
	 */
	@Subscribe
	fun onJoinRoomRequestEvent(event: JoinRoomRequestEvent) {
		game().setScreen(WaitingScreen(game(), event, FacebookService.friends().values))
	}

	@Subscribe
	fun onHeartClickEvent(heartClickedEvent: HeartClickedEvent) {
		// The lives popup opens, and is logged as a demand show, only when lives are not full.
		if (!LivesService.hasFullLives()) {
			showPopup(LivesPopupNew(game()))
			gameServices().analytics().logEvent("LivesPopup", "show", "demand")
		}
	}

	/**
	 * Adds an FpsTester to the stage with its own avatar loader and cache, using circular crops at
	 * 0.75 of the players container size and the "_test_avatars" directory. The idle and animation
	 * frame rates are passed to PerformanceTestResultHandler.
	 */
	private fun runPerformanceTest() {
		_LOGGER.info("running performance test")
		val fpsTester = FpsTester()
		stage().addActor(fpsTester)
		val onTestFinished = BiConsumer<Float, Float> { idleFps, animationFps -> PerformanceTestResultHandler(this, fpsTester).accept(idleFps, animationFps) }
		val options = AvatarLoaderOptions(null)
		options.config = AvatarConfig(true, (Dimension.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.hp * 0.75f).toInt())
		fpsTester.avatarLoader = AvatarLoader(options)
		fpsTester.avatarLoader.setCacheDirectory("_test_avatars")
		fpsTester.avatarCache = AvatarCache(fpsTester.avatarLoader)
		fpsTester.start(onTestFinished)
	}

	/**
	 * One-shot action that binds the new room and its player count while the reused bar is
	 * transparent.
	 */
	private class InitCategoryProgressBarAction(private val categoryProgressBar: CategoryProgressBar, private val roomTO: RoomTO) : com.badlogic.gdx.scenes.scene2d.Action() {
		override fun act(delta: Float): Boolean {
			categoryProgressBar.setRoom(roomTO)
			categoryProgressBar.setPlayersCount(roomTO.playersCount)
			return true
		}
	}

	/**
	 * One-shot action that shows a hidden actor at its place in a sequence.
	 */
	private class SetVisibleAction(private val actor: Actor) : com.badlogic.gdx.scenes.scene2d.Action() {
		override fun act(delta: Float): Boolean {
			actor.setVisible(true)
			return true
		}
	}

	/**
	 * Order matters: the queue head is polled only now, the view is recorded, the gate reopens,
	 * and the next shift starts if rooms are still waiting. Transform is turned off after the
	 * move.
	 */
	private inner class AfterNewCategoryInAnimAction(private val roomTOToAnim: RoomTO, private val container: NextCategoryView) : com.badlogic.gdx.scenes.scene2d.Action() {
		override fun act(delta: Float): Boolean {
			nextRoomsQueue.poll()
			nextCategoryViews.put(roomTOToAnim.roomId, container)
			nextCategoryRooms.put(roomTOToAnim.roomId, roomTOToAnim)
			isNewProgressBarCreatedAndAvailable = true
			updateNextCategoryViewPositions()
			container.setTransform(false)
			return true
		}
	}

	/**
	 * The shop opens only on non-desktop platforms where Facebook is available.
	 */
	private class CoinsViewClickListener(private var abstractScreen: AbstractScreen) : ClickListener() {
		override fun clicked(event: InputEvent, x: Float, y: Float) {
			if (!isDesktop()) {
				if (QuizGame.platform().isFacebookAvailable()) {
					abstractScreen.showPopup(ShopPopup(abstractScreen.game()))
				}
			}
		}
	}

	companion object {
		/**
		 * Shared by all MainScreen instances, so the version request runs once per process after a
		 * response.
		 */
		var isLastVersionChecked = false

		/**
		 * Upper bound on rooms waiting in nextRoomsQueue.
		 */
		private var maxPendingRooms = 8

		// Animations get faster the more rooms are waiting in the queue
		fun animationTimeMod(index: Int, steps: Int, minimum: Float): Float {
			// The index is clamped to steps − 1, and the sine runs over a quarter turn. With steps
			// 4 and minimum 0.2: index 0 gives 1.0, index 1 gives 0.2 + 0.8 × 0.5 = 0.6, index 2
			// gives about 0.31, and index 3 or more gives 0.2.
			val progress = MathUtils.sin(Math.min(index, steps - 1) * MathUtils.PI / ((steps - 1) * 2))
			val range = 1f - minimum
			return minimum + (range - progress * range)
		}
	}
}
