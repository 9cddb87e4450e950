/*
 * Carries one MessagingApp as the event's single read-only field.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.veldazo.mobile.game.mmquiz.assets.MessagingApp

class MessagingAppEvent(val messagingApp: MessagingApp)
