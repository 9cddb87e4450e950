/*
 * Rx error consumer for the avatar download: on any failure, the friend-join notification still
 * appears, only without a picture.
 */
package com.veldazo.mobile.game.mmquiz.android

import io.reactivex.functions.Consumer

class NotificationOnError(
        private val service: MMQuizFirebaseMessagingService,
        private val joinResult: MMQuizFirebaseMessagingService.FriendJoinHelper.Output): Consumer<Throwable> {
    override fun accept(error: Throwable) {
        MMQuizFirebaseMessagingService.showNotificationFor(service, joinResult.player.name, joinResult.canRenew, null)
    }
}
