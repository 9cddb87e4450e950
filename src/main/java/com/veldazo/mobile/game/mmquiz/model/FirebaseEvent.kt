/*
 * Pairs an event name with its string parameters; equality compares both fields.
 */
package com.veldazo.mobile.game.mmquiz.model

data class FirebaseEvent(val eventName: String, val parameters: Map<String, String>)
