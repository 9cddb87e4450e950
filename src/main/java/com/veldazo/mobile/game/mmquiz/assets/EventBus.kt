/*
 * Wraps one Otto Bus that accepts posts from any thread and runs subscribers on the posting
 * thread. Every post path ends in the anonymous subclass's post, which logs and swallows dispatch
 * exceptions and, in TEST builds, times each dispatch. register and unregister catch the bus's
 * exceptions, so callers never see them. postAsync and postWithThreadDelay start a new thread per
 * call and dispatch on it. postDelayed instead hands dispatch to runOnMainThread, after first
 * sleeping on a new thread when the delay is nonzero.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import com.badlogic.gdx.Gdx
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.Sleeper
import java.util.concurrent.CopyOnWriteArraySet

object EventBus {
    private val logger = Logger2(Logger2.LogLevel.WARN)

    private
    /**
     * Matched against the event's simple class name. Listed events are only exempt from the timing
     * logs and are still dispatched.
     */
    val ignoredEvents = listOf("JoinRoomRequestEvent",
            "QuestionStartEvent",
            "RoundStatBarClickedEvent")

    private val bus: Bus = object : Bus(ThreadEnforcer.ANY) {
        override fun post(event: Any) {

            // Dispatch is timed, and exceptions from it are logged and swallowed, so post never
            // throws to its caller.
            val startTime = System.currentTimeMillis()
            try {
                super.post(event)
            } catch (e: Exception) {
                logger.error("Post for event: [${event.javaClass.simpleName}] failed", e)
            }
            val eventTime = System.currentTimeMillis() - startTime
            if (ScreenMetrics.buildType == ScreenMetrics.BuildType.TEST) {
                val simpleName = event.javaClass.simpleName
                if (!ignoredEvents.contains(simpleName)) {
                    // For example, 1 ms logs nothing and 30 ms logs at debug. 80 ms warns at once,
                    // then warns again from a runnable queued on the libGDX render thread.
                    if (eventTime > 1) {
                        if (eventTime > 50) {
                            logger.warn("Post for event: [${event.javaClass.simpleName}] took: ${eventTime}ms")
                            Gdx.app.postRunnable {
                                logger.warn("REPAIR event: " + simpleName)
                                logger.warn("Event time: ${eventTime}ms")
                            }
                        } else {
                            logger.debug("Post for event: [${event.javaClass.simpleName}] took: ${eventTime}ms")
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun post(event: Any) {

        val simpleName: String? = event.javaClass.simpleName
        if (simpleName?.contains("CurrentRoomsEvent") != true) {
            logger.debug("posting event ${event.javaClass}")
        }

        bus.post(event)
    }

    @JvmStatic
    fun register(`object`: Any) {

        try {
            bus.register(`object`)
        } catch (e: Exception) {
            // Compared with the exact message text, so only a repeated registration is silent; any
            // other failure is logged as a warning.
            if (e.message != "Object already registered.") {
                logger.warn { "object " + `object` + " not registered " + e.message }
            }
        }
    }

    @JvmStatic
    fun unregister(`object`: Any?) {
        if (`object` != null) {

            try {
                bus.unregister(`object`)
            } catch (e: Exception) {
                logger.debug("object " + `object` + " not unregistered")
            }
        }

    }

    /**
     * Subscribers run on the new thread, unlike postDelayed, which dispatches through
     * runOnMainThread.
     */
    fun postWithThreadDelay(event: Any, delay: Int) {
        Thread(Runnable {
            Sleeper.sleep(delay.toLong())
            post(event)
        }).start()
    }

    /** Analytics stats go out like postAsync. */
    fun postStat(event: Any) = postAsync(event)

    fun postAsync(event: Any) {
        Thread(Runnable {
            post(event)
        }).start()
    }

    /** post with a delay in milliseconds: postDelayed. */
    fun post(event: Any, delay: Long) = postDelayed(event, delay)

    /**
     * A delay of 0 skips the extra thread and the sleep. Any other value, negative included,
     * sleeps on a new thread first.
     */
    fun postDelayed(event: Any, delay: Long = 0L) {
        if (delay == 0L) {
            runOnMainThread {
                post(event)
            }
        } else {

            Thread(Runnable {
                Sleeper.sleep(delay)
                runOnMainThread {
                    post(event)
                }
            }).start()
        }
    }
}
