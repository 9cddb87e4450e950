/*
 * Handles each question-check alarm. With the reminder off it tears the alarm down; otherwise it
 * arms the next one and starts QuestionCheckService, so the alarm chains itself while reminders
 * stay on.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import java.util.Calendar
import java.util.Date

class BrodcastReciverChcekQuestions : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PreferenceStore.init(context)

        // Any stored value other than exactly "true", including a missing one, counts as off.
        val isQuestionReminderOn = PreferenceStore.load(AccountKeys.questionReminderKey(), "false") == "true"

        if (!isQuestionReminderOn) {
            val alarmIntent = Intent(context, BrodcastReciverChcekQuestions::class.java)
            val pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
            // AlarmSetterService takes a live PendingIntent for a set alarm, so it goes too
            pending.cancel()
        } else {
            with(Calendar.getInstance()) {
                // The next check normally comes two hours later. At 18:40 (18+2=20) it becomes
                // 20:40, but at 19:05 (19+2=21) it jumps to 09:00:00 the next day. The lenient
                // Calendar rolls a day past month end into the next month.
                if (get(Calendar.HOUR_OF_DAY) + 2 > 20) {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH)+1)
                    set(Calendar.HOUR_OF_DAY, 9)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                } else {
                    add(Calendar.HOUR_OF_DAY, 2)
                }
                Log.d("MMQuiz", "next alarm scheduled for ${Date(timeInMillis)}")
                AlarmSetterService.AlarmScheduler.scheduleAlarm(context, timeInMillis)
            }
            context.startService(Intent(context, QuestionCheckService::class.java))
        }
    }
}
