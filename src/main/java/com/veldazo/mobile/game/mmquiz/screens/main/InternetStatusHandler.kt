/*
 * Reacts to a connectivity flag. When connected, it restarts the screen's ping watchdog. When not
 * connected, it posts a no-internet notification event on the event bus for other parts of the app
 * to show.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes

internal class InternetStatusHandler(private val screen: MainScreen) : (Boolean) -> Unit {
        override fun invoke(userConnectedToInternet: Boolean) {
            if (userConnectedToInternet) {
                screen.restartPingWatchdog()
            } else {
                EventBus.post(NotificationEvent(ErrorCodes.ErrorCode.NO_INTERNET_CONNECTION))
            }
        }
    }
