package com.veldazo.mobile.game.mmquiz

import com.veldazo.mobile.game.mmquiz.logger.Logger2

internal class ClassLevelFactory(
    private val value: Any,
    private val level: Logger2.LogLevel) : () -> Logger2 {

    /**
     * Builds a new Logger2 on every call, using the runtime class of value.
     */
    override fun invoke(): Logger2 {
        return Logger2(value.javaClass, level)
    }
}
