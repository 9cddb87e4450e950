package com.veldazo.mobile.game.mmquiz

import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.k
import com.badlogic.gdx.graphics.g2d.m
import com.garbevik.multiplayer.endpoints.ServiceEndpointProvider
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GameAssets
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.events.MqttEvent
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.client.ConnectionLostListener
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import standin.billing.StoreStandIn

/**
 * The game: one per process, so callers reach it as `Game`, `Game.instance` or `Game.instance()`. The launcher hands in
 * the platform's services (start(platform)) before libGDX calls create(). It holds the batch, the camera the screens
 * call their skin, the shared MQTT client and the current screen; every screen switch disposes the screen it leaves.
 */
object Game : com.badlogic.gdx.Game() {
    private val log = Logger2(Game::class.java, Logger2.LogLevel.INFO)

    private lateinit var platformServices: MessagingService
    private lateinit var batch: m
    private lateinit var skin: k
    private var mainThreadId = Thread.currentThread().id
    private var renderThreadId = -1L
    private var active = false

    /** The client every screen subscribes with; null until create() makes it. */
    var mqttClient: BluebirdAsyncMqttClient? = null
        private set

    val instance: Game get() = this
    @JvmStatic fun instance(): Game = this

    /** The launcher's call: the platform's services, taken on the launcher's (main) thread. */
    fun start(platform: MessagingService): Game {
        platformServices = platform
        mainThreadId = Thread.currentThread().id
        // no store backend is served for any platform: the store stand-in answers purchases unpaid
        com.badlogic.gdx.pay.PurchaseSystem.setManager(StoreStandIn())
        return this
    }

    override fun create() {
        renderThreadId = Thread.currentThread().id
        ScreenMetrics.init()
        batch = m()
        skin = k()
        GameAssets.getInstance().load()
        Assets.instance().load()
        installStore()
        connectMqtt()
        active = true
    }

    /** Installs the store with the catalogue's offers; purchases fail until it answered. */
    private fun installStore() {
        PurchaseSystem.encodedPrefs = KeyValueStore("purchase_prefs")
        val observer = PurchaseSystem.PurchaseObserver(PurchaseSystem, StoreCatalog)
        PurchaseSystem.observer = observer
        com.badlogic.gdx.pay.PurchaseSystem.install(observer, StoreCatalog.store, true)
    }

    private fun connectMqtt() {
        val client = BluebirdAsyncMqttClient(MqttAsyncClient.generateClientId(), ServiceEndpointProvider.getEndpoint("mqtt"))
        client.failureListener = object : IMqttActionListener {
            override fun onSuccess(token: IMqttToken?) = EventBus.post(MqttEvent(MqttEvent.connected()))
            override fun onFailure(token: IMqttToken?, e: Throwable?) {
                log.warn("mqtt connection failed: $e")
                EventBus.post(MqttEvent(MqttEvent.connectionFailed()))
            }
        }
        client.listener = ConnectionLostListener { EventBus.post(MqttEvent(MqttEvent.disconnected())) }
        mqttClient = client
        client.connect()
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

    override fun dispose() {
        super.dispose()
        screen?.dispose()
        mqttClient?.unsubscribeAll()
        batch.dispose()
        Assets.instance().d()
        GameAssets.getInstance().dispose()
    }

    /** Shows the screen and disposes the one it replaces, so that one's topics and EventBus registration end. */
    override fun setScreen(screen: Screen?) {
        val previous = this.screen
        super.setScreen(screen)
        if (previous != null && previous !== screen) previous.dispose()
    }

    /** Switches on the render thread: inline when called there, else in its next frame. */
    @JvmStatic fun showScreen(screen: Screen) = runOnMainThread { setScreen(screen) }
    @JvmStatic fun switchScreen(screen: Screen) = showScreen(screen)
    @JvmStatic fun changeScreen(screen: Screen) = showScreen(screen)
    fun a(screen: Screen) = setScreen(screen)

    @JvmStatic fun getCurrentScreen(): AbstractScreen? = screen as? AbstractScreen
    @JvmStatic fun isActive() = active
    /** True from the start of create()'s loading until dispose(). */
    @JvmStatic fun isLoaded() = GameAssets.loaded
    @JvmStatic fun getMainThreadId() = mainThreadId
    @JvmStatic fun getRenderThreadId() = renderThreadId
    @JvmStatic fun getBatch() = batch
    @JvmStatic fun getSkin() = skin

    @JvmStatic fun mqtt() = mqttClient
    @JvmStatic fun mqttClient() = mqttClient
    @JvmStatic @JvmName("mqttClientOrNull") fun getMqttClient() = mqttClient

    val services: MessagingService get() = platformServices
    @JvmStatic fun services() = platformServices
    @JvmStatic fun platform() = platformServices
    @JvmStatic fun getPlatform() = platformServices
    @JvmStatic fun messagingService() = platformServices
    @JvmStatic fun getPlatformFeaturesCallback() = platformServices
    @JvmStatic fun ga() = platformServices
    fun analytics() = platformServices.analytics()
    fun getAnalytics() = platformServices.analytics()
}
