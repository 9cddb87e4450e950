/*
 * Handles a broadcast by storing "false", encoded like any default save, under the
 * notification-active key and then cancelling all notifications this app has posted. ScreenMetrics
 * is initialised with the received context first because save needs it.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys

class TurnOffNotificationFromNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        ScreenMetrics.init(context)
        Log.w("MMQuiz", "broadcast receiver")
        ScreenMetrics.save(AccountKeys.notificationActiveKey(), "false")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
