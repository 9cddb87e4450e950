package com.veldazo.mobile.game.mmquiz.assets

import com.garbevik.facebook.model.StringPair

interface MessagingService {
    companion object {
        private const val ONE = 1
    }

    /**
     * Passed with each sendMessage call rather than registered on the service.
     */
    interface MessageListener {
        fun onConnected()
        fun onMessage(pair: StringPair)
        fun onError(e: Exception)
    }

    fun filterMessages(messages: List<MessagingApp>): List<MessagingApp>
    fun reset()
    fun subscribe(callback: Callback2<String>)
    fun sendMessage(listener: MessageListener, message: String)
    /**
     * All three callbacks are supplied together in a single call.
     */
    fun setCallbacks(onFirst: ()-> Unit, onSecond: ()-> Unit, onThird: ()-> Unit)
    fun setLogHandler(handler: (String) -> Unit)
    fun post(runnable: Runnable)
    fun log(message: String)
    fun sendEvent(name: String, value: String)
    fun connect()
    /**
     * Pairs are handed to the callback rather than returned.
     */
    fun fetchPairs(callback:(List<StringPair>)->Unit)
    fun disconnect()
    fun getMessagingStatus(): Tracker2
    fun getMessagingState(): ErrorReporter
    fun isConnected(): Boolean
    fun isActive(): Boolean

}
