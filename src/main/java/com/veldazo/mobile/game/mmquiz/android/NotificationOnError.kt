package com.veldazo.mobile.game.mmquiz.android

class NotificationOnError(
        private val service: MMQuizFirebaseMessagingService,
        private val joinResult: MMQuizFirebaseMessagingService.FriendJoinHelper.Output): c.a.c.f_2<Throwable> {
    /**
     * Any failure still shows the same notification, just without a picture.
     */
    override fun a(o: Throwable) {
        MMQuizFirebaseMessagingService.showNotificationFor(service, joinResult.player.name, joinResult.canRenew, null)
    }
}
