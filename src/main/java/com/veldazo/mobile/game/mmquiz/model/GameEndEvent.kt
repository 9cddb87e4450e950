/*
 * GameEndEvent is an empty class; its instances hold no state.
 */
package com.veldazo.mobile.game.mmquiz.model

class GameEndEvent
