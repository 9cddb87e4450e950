package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.f_2

/**
 * Error handler that prints the throwable's stack trace to standard error.
 */
internal object ErrorStackTracePrinter : f_2<Throwable> {
    override fun a(t: Throwable) = t.printStackTrace()
}
