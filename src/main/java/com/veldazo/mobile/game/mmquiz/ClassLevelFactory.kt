package com.veldazo.mobile.game.mmquiz

import app.util.lazy
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import kotlin.properties.PropertyDelegateProvider

internal class ClassLevelFactory<T : Any>(
    private val value: T,
    private val level: Logger2.LogLevel) : () -> Logger2 {

    /**
     * Builds a new Logger2 on every call, using the runtime class of value.
     */
    override fun invoke(): Logger2 {
        return Logger2(value.javaClass, level)
    }

    companion object {
        fun instance(value: Any, level: Logger2.LogLevel) = ClassLevelFactory(value, level).invoke()
    }
}

/** A logger built on first use, for the class that holds the property. */
fun Any.lazyLogger(level: Logger2.LogLevel): Lazy<Logger2> = lazy(ClassLevelFactory(this, level))

fun Any.lazyFromLevel(level: Logger2.LogLevel) = lazyLogger(level)

/** Delegates a property to a logger for its holder's class: `val logger by ClassLevelLogger(level)`. */
fun ClassLevelLogger(level: Logger2.LogLevel) = PropertyDelegateProvider<Any, Lazy<Logger2>> { holder, _ -> holder.lazyLogger(level) }
