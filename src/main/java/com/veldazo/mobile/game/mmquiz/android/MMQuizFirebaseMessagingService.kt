/*
 * Handles friend-join push messages. When the game is loaded, the raw data goes to the in-game
 * EventBus. Otherwise, if friend-join notifications are on, FriendJoinHelper decides whether the
 * join grants a lives renewal, and a notification is shown at most once per UTC day per friend.
 * With a picture URL, AvatarDownloader, CircleCropMapper and the
 * NotificationOnSuccess/NotificationOnError consumers fetch and crop the avatar on an Rx io
 * thread, then call back into showNotification.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.abtest.ABTestCase
import com.veldazo.mobile.game.mmquiz.abtest.GameSetting
import com.veldazo.mobile.game.mmquiz.abtest.values
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.data.Player as PlayerData
import com.veldazo.mobile.game.mmquiz.model.DataEvent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import quiz.em.all.trivia.R

class MMQuizFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        PreferenceStore.init(applicationContext)

        val topic  = remoteMessage?.data?.getOrElse("topic") { "" }

        val playerId = remoteMessage?.data?.getOrElse("joiningPlayer") { "" }

        // Messages whose topic or joiningPlayer is the empty string, including when absent from
        // the data map, are ignored without reaching super.
        if (topic != ""  && playerId != "") {

            // An exception from Game.isLoaded counts as not loaded, so the notification path runs
            // instead of the event bus.
            if (try {
                        Game.isLoaded()
                    } catch (ex: Exception) {
                        false
                    } ) {
                EventBus.postAsync(DataEvent(remoteMessage!!.data))
            } else {
                // With friend-join notifications off, the method returns here, before the super
                // call.
                if ("true" != PreferenceStore.load(AccountKeys.friendJoinKey(), "false")) return
                if (remoteMessage != null && remoteMessage.data != null) {
                    FriendJoinHelper.createJoinResult(remoteMessage.data)?.let {
                        try {
                            // Stored per joining player; the "0" default never equals a real day
                            // start, so a friend's first message always notifies. A malformed
                            // value throws, and the catch skips the rest, including the id
                            // queueing.
                            val lastNotificationTimestamp = PreferenceStore.load("lastNotificationDayFromFriend${playerId}", "0").toLong()
                            val currentTimestamp = System.currentTimeMillis()
                            // Floors to the start of the UTC day: 90,000,000 ms gives 90,000,000 -
                            // 3,600,000 = 86,400,000.
                            val todayTimestamp = currentTimestamp - (currentTimestamp % 86400000L)
                            // notify at most once a day per joining friend
                            if (todayTimestamp != lastNotificationTimestamp){
                                if (it.player.pictureUrl.isNullOrEmpty()) {
                                    showNotification(it.player.name, it.canRenew, null)
                                } else {
                                    // There is no observeOn, so the download, the crop and
                                    // whichever consumer fires all run on an io thread.
                                    Observable.fromCallable(AvatarDownloader(it))
                                            .map(CircleCropMapper(this))
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(NotificationOnSuccess(this, it), NotificationOnError(this, it))
                                }
                                // Saved right after subscribing, so the day counts as notified
                                // while the download is still running.
                                PreferenceStore.save("lastNotificationDayFromFriend${playerId}", "$todayTimestamp")
                            }
                            // Runs even when the daily check skipped the notification, so an id
                            // may repeat. The list grows as ";p1", then ";p1;p2", with a leading
                            // separator.
                            remoteMessage.data["joiningPlayer"]?.let {
                                val sep = ";"
                                val keyPref = GamePrefs.PrefKey.JOINED_PLAYERS_IDS_TO_PROCESS.name
                                PreferenceStore.save(keyPref, "${PreferenceStore.load(keyPref, "")}${sep}${it}")
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }
            }
            super.onMessageReceived(remoteMessage)
        }
    }

    private fun showNotification(name: String?, forcedRenew: Boolean, circlePicture: Bitmap?) {

        val notificationLayout = RemoteViews(packageName, R.layout.notification_view)

        val notificationIntent = Intent(this, AndroidLauncher::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // Request code 1 keeps the Play action's PendingIntent separate from the content intent
        // below, which uses code 0 with the same Intent.
        val intent = PendingIntent.getActivity(applicationContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val turnOffIntent = Intent("quiz.em.all.TURN_OFF_NOTIFICATION")
        val pendingSwitchIntent = PendingIntent.getBroadcast(applicationContext, 0, turnOffIntent, 0)

        with(NotificationCompat.Builder(this)) {
            setSmallIcon(R.drawable.notification_icon)
            // A null name falls back to the your_friend string, in both the title and the expanded
            // text.
            setContentTitle("${name?: getString(R.string.your_friend)} ${getString(R.string.friend_has_joined_game)}")
            setContentText(getString(R.string.app_name))
            setStyle(StringBuilder().run {
                append("${name?: getString(R.string.your_friend)} ${getString(R.string.friend_has_joined_game)}")
                append("\n")
                append(if(forcedRenew) "${getString(R.string.liefs_regenerated)} " else "")
                append(getString(R.string.play_together))
                NotificationCompat.BigTextStyle()
                        .bigText(toString())
            })
            addAction(R.drawable.ic_play_circle_outline_black_24dp, resources.getString(R.string.play), intent)
            addAction(R.drawable.ic_highlight_off_black_24dp, resources.getString(R.string.turn_off_notifications), pendingSwitchIntent)

            setSound(Uri.parse("android.resource://${applicationContext.packageName}/${R.raw.sound}"))
            setDefaults(android.app.Notification.DEFAULT_ALL)

            if (circlePicture != null) setLargeIcon(circlePicture)

            setContentIntent(PendingIntent.getActivity(this@MMQuizFirebaseMessagingService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = build()
            // Assignment leaves FLAG_AUTO_CANCEL as the only flag, so tapping dismisses the
            // notification.
            notification.flags = android.app.Notification.FLAG_AUTO_CANCEL
            // The id comes from the name's hash. A later join with the same name replaces the
            // earlier notification, and every nameless join shares id 1.
            notificationManager.notify(name?.hashCode() ?: 1, notification)
        }
    }

    companion object {

        fun showNotificationFor(service: MMQuizFirebaseMessagingService, name: String?, forcedRenew: Boolean, circlePicture: Bitmap?) {
            service.showNotification(name, forcedRenew, circlePicture)
        }

        /**
         * Makes a transparent square with the shorter side's length. For example, 200×100 gives a
         * 100×100 output with a radius-50 circle centred at (50, 50). The source is drawn unscaled
         * from the top-left, so only its left 100×100 part shows.
         */
        fun circleCrop(bitmap: Bitmap): Bitmap {
            val output = if (bitmap.width > bitmap.height){
                Bitmap.createBitmap(bitmap.height, bitmap.height, Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(bitmap.width, bitmap.width, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(output)
            val color = -0xbdbdbe
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)

            val roundPx: Float = if (bitmap.width > bitmap.height){
                bitmap.height / 2f
            } else {
                bitmap.width / 2f
            }

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            canvas.drawCircle(roundPx, roundPx, roundPx, paint)

            // SRC_IN keeps the bitmap's pixels only where the circle was painted, which gives the
            // round shape.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }
    }

    object FriendJoinHelper {
        /**
         * 24.toFloat() binds first, so the product is the Float 86,400,000f, one day in
         * milliseconds.
         */
        var millisPerDay = 1000 * 60 * 60 * 24.toFloat()

        /**
         * Returns null unless the user is connected with Facebook, the topic is "player_joined"
         * and joiningPlayer contains "PLAYER" ignoring case. A granted renewal records its time
         * for that friend and sets FORCE_LIVE_RENEW_FROM_FRIEND.
         */
        fun createJoinResult(data: Map<String, String>): Output? {
            if(isConnectedWithFacebook()) {
                if(data["topic"] == "player_joined") {
                    val joiningPlayer = data["joiningPlayer"]
                    if (joiningPlayer == null || !joiningPlayer.toUpperCase().contains("PLAYER")) return null
                    return try {
                        val syncEnabled = PreferenceStore.load(AccountKeys.syncKey(), "false", "sync_prefs").toBoolean()
                        val liveCount = PreferenceStore.load("lives", "5", "sync_prefs").toInt()
                        // Gives the lives limit of the stored LIVES variant, or 5 when that
                        // variant has no LIVES_NO value. It is null when no variant matches. A
                        // non-Int value fails the cast and lands in the catch.
                        val abTestLives = ABTestCase.LIVES.findVariant(PreferenceStore.read(ABTestCase.LIVES.name, "", "ab_tests", false))?.let { it.values[GameSetting.LIVES_NO] ?: 5 } as Int?
                        val requirements = (isEligibleForRenew(joiningPlayer) && !syncEnabled && abTestLives != null && liveCount < abTestLives)
                        // A renewal needs a last grant for this friend over a day ago, sync off, a
                        // known variant, and fewer lives than its limit, e.g. 3 lives under a
                        // limit of 5.
                        if (requirements){
                            // isEligibleForRenew reads this timestamp back, which limits renewals
                            // to one per friend per day.
                            PreferenceStore.save(joiningPlayer, System.currentTimeMillis().toString(), "lives_renew_from_friends")
                            PreferenceStore.save(GamePrefs.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name, "true")
                        }
                        Output(PlayerData(data["name"], data["avatar"], "", data["joiningPlayer"]), requirements)
                    } catch (ex: Exception) {
                        // A parse or cast failure is reported and yields null, so no notification
                        // follows.
                        FirebaseCrashLogger().report(ex)
                        null
                    }
                }else{
                    return null
                }
            }else{
                return null
            }
        }

        /**
         * The "0" default makes a never-seen friend eligible. A grant 25 hours ago exceeds
         * 86,400,000 ms and qualifies; one 23 hours ago does not.
         */
        private fun isEligibleForRenew(playerId: String): Boolean {
            val timeStampFromNotification = PreferenceStore.load(playerId, "0", "lives_renew_from_friends").toFloat()
            val timeDiff = System.currentTimeMillis() - timeStampFromNotification
            return timeDiff > millisPerDay
        }

        private fun isConnectedWithFacebook(): Boolean {
            return PreferenceStore.load(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK.name, "false") == "true"
        }

        /**
         * canRenew is true only when this join triggered a lives renewal.
         */
        data class Output(val player: PlayerData, val canRenew: Boolean)
    }

}
