package com.veldazo.mobile.game.mmquiz.screens.result

// Event without payload.
class RunAnimsEvent
