/*
 * Rx success consumer that shows the friend-join notification with the circle-cropped avatar as
 * its large icon, using the join result's name and renew flag.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.graphics.Bitmap
import io.reactivex.functions.Consumer

class NotificationOnSuccess(
        private val service: MMQuizFirebaseMessagingService,
        private val joinResult: MMQuizFirebaseMessagingService.FriendJoinHelper.Output): Consumer<Bitmap> {


    override fun accept(avatar: Bitmap) {
        MMQuizFirebaseMessagingService.showNotificationFor(service, joinResult.player.name, joinResult.canRenew, avatar)
    }
}
