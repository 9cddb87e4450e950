package com.veldazo.mobile.game.mmquiz.assets

import com.garbevik.facebook.model.StringPair

interface MessagingService {
    companion object {
        private const val ONE = 1
    }

    /**
     * Passed with each sign-in call (connectFacebook, loginWithFacebook) rather than registered on the service.
     */
    interface MessageListener {
        fun onConnected() {}
        fun onMessage(pair: StringPair) = onSuccess(pair)
        fun onError(e: Exception)
        // A signed-in user reaches whichever of these names the listener overrides, a cancel either cancel name.
        fun onSuccess(facebookUser: StringPair) = onLoggedIn(facebookUser)
        fun onLoggedIn(facebookUser: StringPair) = onFacebookUser(facebookUser)
        fun onFacebookUser(facebookUser: StringPair) {}
        fun onCancel() = onLoginCanceled()
        fun onLoginCanceled() {}
    }

    fun filterMessagingApps(apps: List<MessagingApp>): List<MessagingApp>
    fun reset()
    fun subscribe(callback: Callback2<String>)
    fun connectFacebook(listener: MessageListener, tag: String)
    /**
     * All three callbacks are supplied together in a single call.
     */
    fun setCallbacks(onFirst: ()-> Unit, onSecond: ()-> Unit, onThird: ()-> Unit)
    fun setLogHandler(handler: (String) -> Unit)
    fun post(runnable: Runnable)
    fun log(message: String)
    fun sendEvent(name: String, value: String)
    fun logOut()
    /**
     * Pairs are handed to the callback rather than returned.
     */
    fun fetchPairs(callback:(List<StringPair>)->Unit)
    fun disconnect()
    fun getTracker(): Tracker2
    fun getReporter(): ErrorReporter
    fun isConnected(): Boolean
    fun isActive(): Boolean

    // The platform's remaining services, and the names callers use for those above.
    fun init()
    fun isFacebookAvailable(): Boolean
    /** Signs in with Facebook; the listener hears the user, a cancel or an error. */
    fun loginWithFacebook(listener: MessageListener, tag: String)
    fun sendEmail(address: String, subject: String)
    fun openUrl(url: String)
    fun analytics(): Tracker2 = getTracker()
    fun getAnalytics(): Tracker2 = getTracker()
    fun tracker(): Tracker2 = getTracker()
    val errorReporter: ErrorReporter get() = getReporter()
    fun errorReporter(): ErrorReporter = getReporter()
    fun reporter(): ErrorReporter = getReporter()
    fun crashReporter(): ErrorReporter = getReporter()
    fun getCrashReporter(): ErrorReporter = getReporter()
    fun fetchFacebookFriends(callback: (List<StringPair>) -> Unit) = fetchPairs(callback)
    fun loadFacebookFriends(callback: (List<StringPair>) -> Unit) = fetchPairs(callback)
    fun availableMessagingApps(apps: List<MessagingApp>): List<MessagingApp> = filterMessagingApps(apps)
}
