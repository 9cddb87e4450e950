/*
 * Declares ConnectionEvent as a class with no fields or members.
 */
package com.veldazo.mobile.game.mmquiz.model

class ConnectionEvent
