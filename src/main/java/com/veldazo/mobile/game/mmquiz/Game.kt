/*
 * Runs the app as a single libGDX Game object. The launcher calls start with the platform
 * services, and libGDX then calls create, which loads assets and translations, installs the store,
 * connects MQTT, registers with EventBus and shows MainScreen. Event handlers turn bus posts into
 * popups, toasts and opened links on the current screen. Screen switches go through setScreen,
 * which disposes the screen left behind, and the MQTT client reconnects after failures while the
 * game is active.
 */
package com.veldazo.mobile.game.mmquiz

import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.garbevik.multiplayer.endpoints.ServiceEndpointProvider
import com.veldazo.mobile.game.mmquiz.achievement.AchievementRegistry
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GameAssets
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.events.MqttEvent
import com.veldazo.mobile.game.mmquiz.events.OpenUrlEvent
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.IdleEvent
import com.veldazo.mobile.game.mmquiz.model.Message
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.model.SpriteSpec
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.widgets.ToastQueue
import com.squareup.otto.Subscribe
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.client.ConnectionLostListener
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import standin.billing.StoreStandIn

/**
 * The game: one per process, so callers reach it as `Game`, `Game.instance` or `Game.instance()`. The launcher hands in
 * the platform's services (start(platform)) before libGDX calls create(). It holds the batch, the camera the screens
 * share, the shared MQTT client and the current screen; every screen switch disposes the screen it leaves.
 */
object Game : com.badlogic.gdx.Game() {
    private val log = Logger2(Game::class.java, Logger2.LogLevel.INFO)

    /**
     * lateinit: reading it, through any of the accessors below, before start() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var platformServices: MessagingService
    /**
     * batch and camera are set in create(), so getBatch and getCamera throw before it runs.
     */
    private lateinit var batch: SpriteBatch
    private lateinit var camera: OrthographicCamera
    /**
     * Starts as the thread that first touched the object and is replaced in start().
     */
    private var mainThreadId = Thread.currentThread().id
    /**
     * Stays -1 until create() records the render thread.
     */
    private var renderThreadId = -1L
    /**
     * Set in create and resume and cleared in pause; a pending reconnect checks it when its timer
     * fires.
     */
    private var active = false

    /** The client every screen subscribes with; null until create() makes it. */
    var mqttClient: BluebirdAsyncMqttClient? = null
        private set

    val instance: Game get() = this
    @JvmStatic fun instance(): Game = this

    /** The launcher's call: the platform's services, taken on the launcher's (main) thread. */
    fun start(platform: MessagingService): Game {
        platformServices = platform
        // reports made through LoggerProxy go to the platform's crash reporter
        LoggerProxy.INSTANCE.delegate = platform.getReporter()
        mainThreadId = Thread.currentThread().id
        // no store backend is served for any platform: the store stand-in answers purchases unpaid
        com.badlogic.gdx.pay.PurchaseSystem.setManager(StoreStandIn())
        return this
    }

    /**
     * MainScreen is built last, after assets, translations, the store and the MQTT client exist;
     * EventBus.register comes before it, so posts made while the screen is built reach these
     * handlers.
     */
    override fun create() {
        renderThreadId = Thread.currentThread().id
        ScreenMetrics.init()
        batch = SpriteBatch()
        camera = OrthographicCamera()
        GameAssets.getInstance().load()
        Assets.instance().load()
        Translations.getInstance().setLanguage()
        // the achievements hear every stat event from the first match on
        AchievementRegistry.getAll()
        installStore()
        connectMqtt()
        active = true
        EventBus.register(this)
        setScreen(MainScreen())
    }

    /** A popup asked for from anywhere (PopupEvent) opens on the screen shown now. */
    @Subscribe
    fun onShowPopup(event: PopupEvent) = runOnMainThread { getCurrentScreen()?.showPopup(event.popupContent, event.dismissible) }

    /** The popup's close button (IdleEvent) closes the current screen's popup, as the popup's own buttons do. */
    @Subscribe
    fun onPopupClosed(event: IdleEvent) = runOnMainThread { getCurrentScreen()?.closePopup() }

    /** A link to open (OpenUrlEvent, or the Message of a question picture's info) goes to the platform. */
    @Subscribe
    fun onOpenUrl(event: OpenUrlEvent) = platformServices.openUrl(event.url)

    /**
     * Otto picks the handler by parameter type, so this Message overload and the OpenUrlEvent one
     * never compete; neither switches threads.
     */
    @Subscribe
    fun onOpenUrl(message: Message) = platformServices.openUrl(message.text)

    /**
     * Created on first use, which is the first setScreen; disabled touch lets taps reach the
     * actors beneath it.
     */
    private val toasts by lazy { ToastQueue(0).apply { touchable = com.badlogic.gdx.scenes.scene2d.Touchable.disabled } }

    /** A toast (SpriteSpec, from ToastConfig.show) joins the queue shown at the bottom of the current screen. */
    @Subscribe
    fun onToast(spec: SpriteSpec) = runOnMainThread {
        val stage = getCurrentScreen()?.stage() ?: return@runOnMainThread
        // addActor takes the queue off its old stage, so it lives on one stage at a time.
        if (toasts.stage !== stage) stage.addActor(toasts)
        // Raises the queue above actors the screen added after it.
        toasts.toFront()
        toasts.mQueue.add(spec)
        toasts.showNext()
    }

    /** A connection problem (NotificationEvent) is told as a long toast in the problem's words. */
    @Subscribe
    fun onNotification(event: NotificationEvent) = AbstractScreen.createToast(
            Translations.getInstance().getString(event.notificationType.name.lowercase())).apply { important = true }.useLongDuration().show()

    /** Installs the store with the catalogue's offers; purchases fail until it answered. */
    private fun installStore() {
        PurchaseSystem.encodedPrefs = KeyValueStore("purchase_prefs")
        // The observer is set on PurchaseSystem before install, so results from the install reach
        // it; true asks the manager to fetch offer information at once.
        val observer = PurchaseSystem.PurchaseObserver(PurchaseSystem, StoreCatalog)
        PurchaseSystem.observer = observer
        com.badlogic.gdx.pay.PurchaseSystem.install(observer, StoreCatalog.store, true)
    }

    private fun connectMqtt() {
        // A fresh generated client id on every create; the broker address comes from the mqtt
        // endpoint.
        val client = BluebirdAsyncMqttClient(MqttAsyncClient.generateClientId(), ServiceEndpointProvider.getEndpoint("mqtt"))
        // Both listeners are set before connect(), so the first result is heard.
        client.connectListener = object : IMqttActionListener {
            override fun onSuccess(token: IMqttToken?) = EventBus.post(MqttEvent(MqttEvent.connected()))
            override fun onFailure(token: IMqttToken?, e: Throwable?) {
                log.warn("mqtt connection failed: $e")
                EventBus.post(MqttEvent(MqttEvent.connectionFailed()))
                reconnectLater()
            }
        }
        client.listener = ConnectionLostListener {
            EventBus.post(MqttEvent(MqttEvent.disconnected()))
            reconnectLater()
        }
        // From here on mqttClient is non-null, whether or not the connection succeeds.
        mqttClient = client
        client.connect()
    }

    /** A lost or failed connection is tried again 5 s later, while the game is in the foreground. */
    private fun reconnectLater() {
        // The timer runs on RxJava's computation scheduler, so reconnect happens off the render
        // thread. Each failure starts its own timer, and a timer that fires while paused does
        // nothing and schedules no further try.
        Completable.timer(5L, TimeUnit.SECONDS).subscribe { if (active) reconnect() }
    }

    /** Connects the MQTT client again; a connected client stays as it is. */
    @JvmStatic fun reconnect() {
        mqttClient?.connect()
    }

    override fun pause() {
        active = false
        super.pause()
    }

    override fun resume() {
        active = true
        super.resume()
    }

    /**
     * libGDX's dispose hides the screen first; the screen is then disposed before the batch and
     * assets are released. batch is lateinit, so this throws if create() never ran.
     */
    override fun dispose() {
        super.dispose()
        screen?.dispose()
        mqttClient?.unsubscribeAll()
        batch.dispose()
        Assets.instance().dispose()
        GameAssets.getInstance().dispose()
    }

    /**
     * Shows the screen after hiding and disposing the one it replaces, so that one's topics and EventBus registration
     * end before the new one takes up the same (MainScreen after MainScreen keeps the rooms topic).
     */
    override fun setScreen(screen: Screen?) {
        val previous = this.screen
        // The old screen is hidden, disposed and the field nulled here, so super.setScreen does
        // not hide it a second time. Setting the shown screen again skips disposal, and
        // super.setScreen then hides and reshows it.
        if (previous != null && previous !== screen) {
            previous.hide()
            previous.dispose()
            this.screen = null
        }
        super.setScreen(screen)
        // a toast under way goes on on the new screen: left on the old one's stage, which no longer acts, it held up the queue
        if (toasts.mQueue.isNotEmpty()) getCurrentScreen()?.stage()?.addActor(toasts)
    }

    /** Switches on the render thread: inline when called there, else in its next frame. */
    @JvmStatic fun showScreen(screen: Screen) = runOnMainThread { setScreen(screen) }
    @JvmStatic fun switchScreen(screen: Screen) = showScreen(screen)
    @JvmStatic fun changeScreen(screen: Screen) = showScreen(screen)
    /**
     * Calls setScreen directly on the calling thread, without the render-thread hop of showScreen.
     */
    fun setScreenNow(screen: Screen) = setScreen(screen)

    /**
     * Null when no screen is set or the screen is not an AbstractScreen.
     */
    @JvmStatic fun getCurrentScreen(): AbstractScreen? = screen as? AbstractScreen
    @JvmStatic fun isActive() = active
    /** True from the start of create()'s loading until dispose(). */
    @JvmStatic fun isLoaded() = GameAssets.loaded
    @JvmStatic fun getMainThreadId() = mainThreadId
    @JvmStatic fun getRenderThreadId() = renderThreadId
    @JvmStatic fun getBatch() = batch
    @JvmStatic fun getCamera() = camera

    @JvmStatic fun mqtt() = mqttClient
    @JvmStatic fun mqttClient() = mqttClient
    /**
     * Renamed on the JVM because the property already owns the getter name getMqttClient.
     */
    @JvmStatic @JvmName("mqttClientOrNull") fun getMqttClient() = mqttClient

    val services: MessagingService get() = platformServices
    /**
     * All these aliases return the same services object and throw before start().
     */
    @JvmStatic fun services() = platformServices
    @JvmStatic fun platform() = platformServices
    @JvmStatic fun getPlatform() = platformServices
    @JvmStatic fun messagingService() = platformServices
    @JvmStatic fun getPlatformFeaturesCallback() = platformServices
    @JvmStatic fun ga() = platformServices
    /**
     * Delegates to the platform's analytics on every call.
     */
    fun analytics() = platformServices.analytics()
    fun getAnalytics() = platformServices.analytics()
}
