package com.veldazo.mobile.game.mmquiz.android

import android.graphics.Bitmap

class NotificationOnSuccess(
        private val service: MMQuizFirebaseMessagingService,
        private val joinResult: MMQuizFirebaseMessagingService.FriendJoinHelper.Output): c.a.c.f_2<Bitmap> {


    /**
     * Shows the notification with the cropped avatar and the renew flag from the join result.
     */
    override fun a(o: Bitmap) {
        MMQuizFirebaseMessagingService.showNotificationFor(service, joinResult.player.name, joinResult.canRenew, o)
    }
}
