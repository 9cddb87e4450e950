/*
 * Filters log messages by severity and writes the ones that pass to libGDX's application log. Each
 * logger keeps a tag and a minimum level, both set once by its constructors. Every public method
 * compares that level with the message's own level and hands passing messages to one of two
 * private writers. The lambda overloads build their text only after the check passes.
 */
package com.veldazo.mobile.game.mmquiz.logger

import com.badlogic.gdx.Gdx

/**
 * Logger for the application
 */
class Logger2 {

    /**
     * A message is written when the logger's priority is at most the message's, so a WARN(3)
     * logger drops info (2) but writes error (4).
     */
    enum class LogLevel(val priority: Int) {
        DEBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4)
    }

    /** LogLevel under the name callers also use for it. */
    object Level {
        @JvmField val DEBUG = LogLevel.DEBUG
        @JvmField val INFO = LogLevel.INFO
        @JvmField val WARN = LogLevel.WARN
        @JvmField val ERROR = LogLevel.ERROR
    }

    // default log tag
    private var tag = defaultTag
    /**
     * DEBUG is the lowest priority, so the no-argument constructor lets every message through.
     */
    private var level:LogLevel = LogLevel.DEBUG

    companion object LogLevelTag {
        var defaultTag = "MMQUIZ"
            private set
    }

    constructor() {
        // keep defaults
    }

    constructor(logLevel: LogLevel) {
        this.level = logLevel
    }

    constructor(clazz: Class<*>, logLevel: LogLevel) {
        // Starting from defaultTag, a logger built with PropertyCache::class.java gets the tag
        // "MMQUIZ_PropertyCache".
        tag += "_" + clazz.getSimpleName()
        this.level = logLevel
    }

    fun debug(msg: String) {
        if (level.priority <= LogLevel.DEBUG.priority) {
            log("debug", msg)
        }
    }

    fun info(msg: String) {
        if (level.priority <= LogLevel.INFO.priority) {
            log("info", msg)
        }
    }

    /**
     * Builds the message only when debug logging is enabled.
     */
    fun debug(msgProvider: () -> String) {
        if (level.priority <= LogLevel.DEBUG.priority) {
            // The provider runs only inside this check, so a filtered-out message never builds its
            // string.
            log("debug", msgProvider.invoke())
        }
    }

    fun warn(msg: String) {
        if (level.priority <= LogLevel.WARN.priority) {
            log("warn", msg)
        }
    }
    fun warn(msg: String?, e: Throwable?) {
        if (level.priority <= LogLevel.WARN.priority) {
            log("warn", msg, e)
        }
    }

    fun warn(msgProvider: () -> String) {
        if (level.priority <= LogLevel.WARN.priority) {
            log("warn", msgProvider.invoke())
        }
    }

    fun error(msg: String) {
        if (level.priority <= LogLevel.ERROR.priority) {
            log("error", msg)
        }
    }
    fun error(msg: String?, e: Throwable?) {
        if (level.priority <= LogLevel.ERROR.priority) {
            log("error", msg, e)
        }
    }

    fun debug(msg: String?, e: Throwable?) {
        if (level.priority <= LogLevel.DEBUG.priority) {
            log("debug", msg, e)
        }
    }

    fun info(msgProvider: () -> String) {
        if (level.priority <= LogLevel.INFO.priority) {
            log("info", msgProvider.invoke())
        }
    }

    /**
     * This goes through info, so loggers set to WARN or ERROR drop it.
     */
    fun log(msg: String) = info(msg)

    private fun log(level: String, msg: String) {
        // The level is put before the tag, giving a tag such as "[warn] MMQUIZ".
        Gdx.app.log("[" + level + "] " + tag, msg)
    }

    private fun log(level: String, msg: String?, e: Throwable?) {
        Gdx.app.log("[" + level + "] " + tag, msg, e)
    }
}
