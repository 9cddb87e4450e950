/*
 * Keeps one question-check alarm armed. Creating the service looks for an existing broadcast
 * PendingIntent for BrodcastReciverChcekQuestions. Only if there is none does it arm one 10
 * seconds out through AlarmScheduler. It then stops itself; the receiver re-arms the alarm each
 * time it fires.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.Calendar

class AlarmSetterService : Service() {

    companion object AlarmScheduler{

        /**
         * FLAG_CANCEL_CURRENT replaces any existing PendingIntent with a fresh one. RTC alarms use
         * wall-clock time and are not delivered while the device sleeps.
         */
        fun scheduleAlarm( context: Context, millisAt: Long) {
            val intent = Intent(context, BrodcastReciverChcekQuestions::class.java)
            val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC, millisAt, pending)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId:Int): Int {
        return START_STICKY;
    }

    override fun onCreate() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, 10)

        val alarmIntent = Intent(this, BrodcastReciverChcekQuestions::class.java)
        val pending = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE)


        if(pending == null) {
            AlarmScheduler.scheduleAlarm(this, calendar.timeInMillis)
        }
        stopSelf()
    }

}
