package com.veldazo.mobile.game.mmquiz.core

import com.veldazo.mobile.game.mmquiz.assets.MessagingService

/** The Facebook sign-in of the platform's services (MessagingService.loginWithFacebook). */
object FacebookConnector {
    /** Hears the signed-in user (onFacebookUser), a cancel or an error. */
    interface Callback : MessagingService.MessageListener
}
