// Stand-in for the phone's platform services (assets.MessagingService) when the game runs on this machine: no Facebook
// (isFacebookAvailable false, sign-in answers cancel unless a test has set the user it answers with, no friends), no
// messaging apps, analytics and crash reports printed to the console, e-mail and URLs logged instead of opened.
package standin

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.Transaction
import com.garbevik.facebook.model.StringPair
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Callback2
import com.veldazo.mobile.game.mmquiz.assets.ErrorReporter
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.Tracker2

class HeadlessPlatform : MessagingService {
    private var logHandler: (String) -> Unit = { println(it) }

    private val tracker = object : Tracker2 {
        override fun trackPurchase(transaction: Transaction) = log("analytics: purchase ${transaction.identifier}")
        override fun trackScreen(screenName: String) = log("analytics: screen $screenName")
        override fun trackEvent(category: String, action: String, label: String?) = log("analytics: $category / $action / $label")
        override fun trackEventWithValue(category: String, action: String, label: String?, value: Long?) =
            log("analytics: $category / $action / $label = $value")
    }

    private val reporter = object : ErrorReporter {
        override fun report(e: Exception) = this@HeadlessPlatform.log("crash report: $e").also { e.printStackTrace() }
        override fun report(details: HashMap<String, Any>, e: Exception) = this@HeadlessPlatform.log("crash report: $details $e").also { e.printStackTrace() }
        override fun report(title: String, details: String, e: Exception) = this@HeadlessPlatform.log("crash report: $title $details $e").also { e.printStackTrace() }
        override fun report(errorMessage: String) = this@HeadlessPlatform.log("crash report: $errorMessage")
    }

    /** The user a Facebook sign-in answers with; null, a cancel, unless a test sets one. */
    var facebookUser: StringPair? = null

    override fun init() = log("platform: no Facebook here")
    override fun isFacebookAvailable() = false
    override fun loginWithFacebook(listener: MessagingService.MessageListener, tag: String) =
        facebookUser?.let { listener.onSuccess(it) } ?: listener.onCancel()
    override fun connectFacebook(listener: MessagingService.MessageListener, tag: String) = loginWithFacebook(listener, tag)
    override fun fetchPairs(callback: (List<StringPair>) -> Unit) = callback(emptyList())
    override fun logOut() {}
    override fun disconnect() {}
    override fun isConnected() = false
    override fun isActive() = Game.isActive()
    override fun filterMessagingApps(apps: List<MessagingApp>) = emptyList<MessagingApp>()
    override fun sendEmail(address: String, subject: String) = log("platform: e-mail to $address: $subject")
    override fun openUrl(url: String) = log("platform: open $url")
    override fun reset() {}
    override fun subscribe(callback: Callback2<String>) {}
    override fun setCallbacks(onFirst: () -> Unit, onSecond: () -> Unit, onThird: () -> Unit) {}
    override fun setLogHandler(handler: (String) -> Unit) {
        logHandler = handler
    }
    override fun post(runnable: Runnable) = Gdx.app.postRunnable(runnable)
    override fun log(message: String) = logHandler(message)
    override fun sendEvent(name: String, value: String) = log("analytics: $name = $value")
    override fun getTracker() = tracker
    override fun getReporter() = reporter
}
