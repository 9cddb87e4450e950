/*
 * Declares ReconnectEvent as an empty class with nothing inside it.
 */
package com.veldazo.mobile.game.mmquiz.model

class ReconnectEvent
