package com.veldazo.mobile.game.mmquiz.screens.events

// Signals that running timers should stop
object StopTimersEvent
