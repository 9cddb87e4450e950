/*
 * Two error codes for notifications; the @JvmField copy lets Java read the slow-connection code as
 * a static field.
 */
package com.veldazo.mobile.game.mmquiz.widgets

/** The problems a NotificationEvent tells the player about. */
object ErrorCodes {
    enum class ErrorCode { NO_INTERNET_CONNECTION, SLOW_INTERNET_CONNECTION }

    @JvmField val SLOW_INTERNET_CONNECTION = ErrorCode.SLOW_INTERNET_CONNECTION
}
