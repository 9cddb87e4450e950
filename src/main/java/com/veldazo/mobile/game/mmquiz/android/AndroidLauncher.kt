/*
 * Hosts the game on libGDX's Android backend and serves as its MessagingService. onCreate sets up
 * the preference store and country detection, starts the game, then wires analytics, crash logging
 * and the event bus. Bus subscriptions for shares, Firebase events and push-token refresh end in
 * onDestroy. Facebook sign-in goes through one CallbackManager that onActivityResult feeds. The
 * blocking Graph request for the user runs on a plain thread, and its answer is posted back to the
 * game's thread. Shares, e-mail and links leave as Android intents.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.garbevik.facebook.friends.FriendPictureLoader
import com.garbevik.facebook.model.StringPair
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.players.PlayerProperty
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.AnalyticsListener
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy
import com.veldazo.mobile.game.mmquiz.android.device.SimCountryProvider
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Callback2
import com.veldazo.mobile.game.mmquiz.assets.ErrorReporter
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.Tracker2
import com.veldazo.mobile.game.mmquiz.model.FirebaseEvent
import com.veldazo.mobile.game.mmquiz.model.MessagingAppEvent
import com.veldazo.mobile.game.mmquiz.model.Ticket
import quiz.em.all.trivia.R

/**
 * The Android start: hosts the game on libGDX's Android backend and is its platform (MessagingService): Facebook
 * sign-in and friends, sharing an invitation, links and e-mail, Google Analytics, Firebase events and crash reports.
 * It also hands on what the game posts for the platform: shares (MessagingAppEvent), Firebase events and the
 * refreshed push token (Ticket).
 */
class AndroidLauncher : AndroidApplication(), MessagingService {
    /**
     * Every login callback registers on this one manager. A result reaches those callbacks only
     * through onActivityResult forwarding to it.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val crashLogger = FirebaseCrashLogger()
    /**
     * Lazy, so the logger is built on the first Firebase event.
     */
    private val firebaseEvents by lazy { FirebaseEventLogger(this) }
    /**
     * lateinit and set in onCreate after initialize, so calling getTracker before then throws.
     */
    private lateinit var tracker: Tracker2
    /**
     * Log messages go to Android's log under the tag MMQuiz until setLogHandler replaces this
     * handler.
     */
    private var logHandler: (String) -> Unit = { Log.i("MMQuiz", it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferenceStore.init(applicationContext)
        // The SIM card is added as one of CountryDetector's sources before the game starts.
        CountryDetector.setSimCardCountryProvider(SimCountryProvider(this))
        // Game.start receives this activity as the game's platform services.
        initialize(Game.start(this), AndroidApplicationConfiguration())
        // The tracker reads the A/B variants from libGDX's preferences, which exist once initialize has run.
        tracker = GoogleAnalyticsTracker(application)
        AnalyticsListener.INSTANCE.tracker = tracker
        LoggerProxy.INSTANCE.delegate = crashLogger
        EventBus.register(AnalyticsListener.INSTANCE)
        EventBus.register(this)
        // AlarmSetterService is started each time the activity is created.
        startService(Intent(this, AlarmSetterService::class.java))
    }

    override fun onDestroy() {
        // Unregistering before the backend tears down stops bus events from reaching this
        // activity.
        EventBus.unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands Facebook's login result to callbackManager, which calls the FacebookCallback
        // registered in loginWithFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun init() {}

    override fun isFacebookAvailable() = FacebookSdk.isInitialized()

    /** The listener hears the user (id, access token, name, picture) on the game's thread, or the cancel or error. */
    override fun loginWithFacebook(listener: MessagingService.MessageListener, tag: String) = runOnUiThread {
        // A callback is registered again on each call, on the UI thread. onSuccess leaves the UI
        // thread because facebookUser blocks on a network request.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                Thread { facebookUser(result.accessToken).let { postRunnable { listener.onMessage(it) } } }.start()
            }

            override fun onCancel() = postRunnable { listener.onCancel() }

            override fun onError(error: FacebookException) = postRunnable { listener.onError(error) }
        })
        // Asks for profile and friends permissions; fetchPairs' /me/friends call depends on
        // user_friends.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "user_friends"))
    }

    override fun connectFacebook(listener: MessagingService.MessageListener, tag: String) = loginWithFacebook(listener, tag)

    /**
     * Fills the StringPair in the form FacebookSession.setUser reads it: first is the Facebook id,
     * second the access token and label the large picture URL.
     */
    private fun facebookUser(token: AccessToken) = StringPair().apply {
        val fields = Bundle().apply { putString("fields", "id,name,picture.type(large)") }
        // When the Graph reply has no body, first falls back to the token's user id, and name and
        // label stay null.
        val me = GraphRequest(token, "/me", fields, HttpMethod.GET, null).executeAndWait().jsonObject
        first = me?.optString("id") ?: token.userId
        second = token.token
        name = me?.optString("name")
        label = me?.optJSONObject("picture")?.optJSONObject("data")?.optString("url")
    }

    /** Blocks while it asks the Graph API for the signed-in user's friends and their pictures. */
    override fun fetchPairs(callback: (List<StringPair>) -> Unit) {
        val friends = ArrayList<StringPair>()
        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
                FriendPictureLoader.FriendsCallback(friends)).executeAndWait()
        // Pictures are fetched for every friend the callback collected, once the friends request
        // has finished. Only then does the callback run, on the calling thread.
        FriendPictureLoader.fetchPictures(friends, friends.size)
        callback(friends)
    }

    /** Drops the Facebook sign-in; AddFacebookPopup calls it when linking the account failed. */
    override fun logOut() = disconnect()

    /**
     * Signs out of Facebook's SDK only. The game's stored Facebook session is cleared separately,
     * by FacebookSession.clear.
     */
    override fun disconnect() = LoginManager.getInstance().logOut()

    /**
     * Only checks that the SDK currently holds an access token.
     */
    override fun isConnected() = AccessToken.getCurrentAccessToken() != null

    override fun isActive() = Game.isActive()

    /** The apps an invitation can go to; callers add DEFAULT_TEXT, the system's share sheet, themselves. */
    override fun filterMessagingApps(apps: List<MessagingApp>) =
            apps.filter { it != MessagingApp.DEFAULT_TEXT && shareIntent(it).resolveActivity(packageManager) != null }

    /**
     * The chooser opens even when the intent names one package, and it has no title.
     */
    @Subscribe
    fun onShare(event: MessagingAppEvent) = startActivity(Intent.createChooser(shareIntent(event.messagingApp), null))

    /** A text share, sent to the app's own package unless it is DEFAULT_TEXT. */
    private fun shareIntent(app: MessagingApp) = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.packageName)
            .putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)} https://play.google.com/store/apps/details?id=$packageName")

    /**
     * ACTION_SENDTO with a mailto URI offers only apps that handle e-mail.
     */
    override fun sendEmail(address: String, subject: String) = startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")).putExtra(Intent.EXTRA_SUBJECT, subject), null))

    override fun openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun getTracker() = tracker

    override fun getReporter(): ErrorReporter = crashLogger

    @Subscribe
    fun onFirebaseEvent(event: FirebaseEvent) = firebaseEvents.onEvent(event.eventName, event.parameters)

    /**
     * The single value is sent as one parameter named value.
     */
    override fun sendEvent(name: String, value: String) = firebaseEvents.onEvent(name, mapOf("value" to value))

    /** Keeps the refreshed push token and gives it to the server as the signed-in player's GCM_ID property. */
    @Subscribe
    fun onTokenRefresh(ticket: Ticket) {
        // The Ticket carries nothing that is used here; the token is read from FirebaseInstanceId.
        val token = FirebaseInstanceId.getInstance().token
        PreferenceStore.init(applicationContext)
        PreferenceStore.save(GamePrefs.PrefKey.DEVICE_GCM_ID.name, token)
        val playerId = PreferenceStore.load(AccountKeys.playerIdKey(), "")
        // Without a stored player the token is kept only on the device. Setting the server
        // property needs the player id and also sends the stored player token.
        if (playerId.isNotEmpty()) {
            // Success is ignored. A Throwable that is not an Exception is wrapped so the crash
            // logger can report it.
            GenericServiceFactory.getInstance(PlayerService::class.java).setProperty(playerId, PlayerProperty.GCM_ID.name,
                    token, PreferenceStore.load(AccountKeys.playerTokenKey(), "")).subscribe({}, { crashLogger.report(it as? Exception ?: Exception(it)) })
        }
    }

    /**
     * Hands over the current token at once, on the calling thread. Later refreshes do not come
     * through this callback.
     */
    override fun subscribe(callback: Callback2<String>) = callback.onResult(FirebaseInstanceId.getInstance().token)

    /**
     * Runs the runnable on the game's thread through libGDX's postRunnable.
     */
    override fun post(runnable: Runnable) = postRunnable(runnable)

    override fun setLogHandler(handler: (String) -> Unit) {
        logHandler = handler
    }

    override fun log(message: String) = logHandler(message)

    /** Nothing in the game hands the platform callbacks or asks it to reset: it keeps no such state. */
    override fun setCallbacks(onFirst: () -> Unit, onSecond: () -> Unit, onThird: () -> Unit) {}

    override fun reset() {}
}
