/*
 * Carries an ErrorCode from ErrorCodes as the event's notification type.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes.ErrorCode

class NotificationEvent(val notificationType: ErrorCode)
