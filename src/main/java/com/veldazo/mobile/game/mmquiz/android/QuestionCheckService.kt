/*
 * Handles each start intent in the background by checking whether any of the player's submitted
 * questions were newly accepted or rejected. It runs only when the stored question-check flag
 * parses as true and a pending question id other than "-1" is stored. It then fetches the player's
 * questions, groups the accepted and rejected ones by status, and compares their ids with a
 * comma-separated list of ids already handled. One notification is posted if any are new, and
 * every accepted or rejected id is then added to that list. Fetch errors go to ErrorPrinter.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.question.QuestionService
import com.garbevik.multiplayer.to.factory.FactoryQuestionTO
import com.garbevik.multiplayer.to.factory.QuestionStatus
import io.reactivex.functions.Consumer
import quiz.em.all.trivia.R

class QuestionCheckService : IntentService("QuestionCheckService") {


    override fun startService(service: Intent?): ComponentName {
        return super.startService(service)
    }


    override fun onHandleIntent(intent: Intent) {

        // Must come first: every ScreenMetrics read and save uses its lateinit context and would
        // throw if it was never set.
        ScreenMetrics.init(applicationContext)

        if (java.lang.Boolean.parseBoolean(ScreenMetrics.read(AccountKeys.questionCheckEnabledKey(), "false"))) {

            val questionId = ScreenMetrics.read(AccountKeys.pendingQuestionIdKey(), "-1")
            // The stored id only gates the check; the questions fetched below are not filtered by
            // it.
            if (questionId != "-1") {
                val service = GenericServiceFactory.getInstance(QuestionService::class.java)
                // The player id defaults to an empty string when none is stored; the first
                // Consumer handles the result list and ErrorPrinter handles a failed fetch.
                service.getQuestions(ScreenMetrics.read(AccountKeys.playerIdKey(), "")).subscribe(Consumer {
                    val questions = it as List<FactoryQuestionTO>
                    var acceptProcessed = false
                    var rejectProcessed = false

                    val questionTOs: MutableList<FactoryQuestionTO> = mutableListOf()
                    for (question in questions) {
                        if (question.questionStatus == QuestionStatus.ACCEPTED.toString() ||
                                question.questionStatus == QuestionStatus.REJECTED.toString()) {
                            questionTOs.add(question)
                        }
                    }

                    // Only "ACCEPTED" and "REJECTED" can be keys here; a LinkedHashMap keeps them
                    // in the order first seen.
                    val map: MutableMap<String, ArrayList<FactoryQuestionTO>> = LinkedHashMap()
                    for (element in questionTOs) {
                        val key = element.questionStatus
                        var questions = map[key]
                        if(questions == null){
                            questions = arrayListOf()
                            map[key]  = questions
                        }
                        questions.add(element)
                    }

                    // ids of questions the user was already notified about, stored unencoded and comma separated
                    val storedProcessedQuestions = ScreenMetrics.read("already_processed_questions_ids", "", decode = false)
                    // An empty stored string splits into one empty id, which matches no question
                    // and is written back with the rest.
                    val idArray = storedProcessedQuestions.split(",")
                    val set = idArray.toMutableSet()
                    // find stops at the first id not yet in the set, and the flag tracks the last
                    // element checked. Example: rejected ids 4 and 7 with set {"4"}: 4 gives
                    // false, 7 gives true and is returned, so rejectProcessed is true. With no
                    // unseen id, find returns null and the flag ends false.
                    if(map[QuestionStatus.REJECTED.toString()]?.find {
                                val processed = !(set.contains(it.questionId.toString()))
                                rejectProcessed = processed
                                processed
                            } != null){
                        rejectProcessed = true
                    }

                    if(map[QuestionStatus.ACCEPTED.toString()]?.find {
                                val processed = !(set.contains(it.questionId.toString()))
                                acceptProcessed = processed
                                processed
                            } != null){
                        acceptProcessed = true
                    }

                    if (acceptProcessed || rejectProcessed) {
                        showResultNotification(this, applicationContext, acceptProcessed, rejectProcessed)
                    }

                    // Ids already in the set are added again harmlessly, since the set drops
                    // duplicates.
                    val ids = map.entries
                            .flatMap { it.value }
                            .map { it.questionId.toString() }
                    set.addAll(ids.toList())
                    // Saved unencoded under the same plain key that the read above uses without
                    // decoding; the two must match.
                    ScreenMetrics.save("already_processed_questions_ids", set.joinToString(","), encode = false)

                },
                ErrorPrinter)
            }
        }
    }

    /**
     * RxJava hands the error consumer a Throwable, which makes this cast succeed for fetch errors.
     */
    private object ErrorPrinter : Consumer<Any> {
        override fun accept(value: Any) {
            (value as Throwable).printStackTrace()
        }
    }

    companion object {

        /**
         * The rejected text is shown only when rejections alone are new; if both kinds are new,
         * the accepted text wins.
         */
        fun showResultNotification(service: QuestionCheckService, context: Context, acceptProcessed: Boolean, rejectProcessed: Boolean) {
            val text = if (rejectProcessed && !acceptProcessed) {
                context.getText(R.string.your_question_has_been_rejected)
            } else {
                context.getText(R.string.your_question_has_been_accepted)
            }

            val intent = Intent(service, AndroidLauncher::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK

            val builder = NotificationCompat.Builder(service)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(service.getString(R.string.app_name))
                    .setContentText(text)
            val pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(pendingIntent)

            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = builder.build()
            // Assigning replaces the flags the builder set rather than adding to them, so the
            // notification is dismissed when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL
            // The fixed id means each new result notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(123, notification)

        }
    }
}
