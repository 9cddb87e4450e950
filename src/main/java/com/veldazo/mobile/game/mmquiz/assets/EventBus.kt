package com.veldazo.mobile.game.mmquiz.assets

import com.b.b.b_2
import com.b.b.d_2
import com.b.b.e_2
import com.b.b.i
import com.badlogic.gdx.Gdx
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.Sleeper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Process-wide bus. Every post, registration and delayed post goes through the one wrapped
 * instance below.
 */
object EventBus {
    private val logger = Logger2(Logger2.LogLevel.WARN)

    private
    /**
     * Events named here are never reported as slow, however long their dispatch takes.
     */
    val ignoredEvents = listOf("JoinRoomRequestEvent",
            "QuestionStartEvent",
            "RoundStatBarClickedEvent")

    private val bus: b_2 = object : b_2(i.a) {
        override fun a(event: Any) {

            // Dispatch is timed, and exceptions from it are swallowed, so post never throws to its
            // caller.
            val startTime = System.currentTimeMillis()
            try {
                super.a(event)
            } catch (e: Exception) {
            }
            val eventTime = System.currentTimeMillis() - startTime
            // This only runs in TEST builds. Over 50ms logs a warning now and again on the next
            // render-loop frame; 2 to 50ms logs at debug; 0 or 1ms is silent.
            if (ScreenMetrics.buildType == ScreenMetrics.BuildType.TEST) {
                val simpleName = event.javaClass.simpleName
                if (!ignoredEvents.contains(simpleName)) {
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

    fun post(event: Any) {

        val simpleName: String? = event.javaClass.simpleName
        // The != true check means a null simple name still gets the debug line; only
        // CurrentRoomsEvent posts skip it.
        if (simpleName?.contains("CurrentRoomsEvent") != true) {
            logger.debug("posting event ${event.javaClass}")
        }

        bus.a(event)
    }

    fun register(`object`: Any) {

        try {
            bus.c.a(bus)

            // Producers are stored before handlers. Each new producer is fed at once to handlers
            // already registered for its type. A second producer for one type throws, and the
            // catch below logs it.
            val foundProducers: Map<Class<*>, e_2> = bus.d_4.a(`object`)
            for ((key, producer) in foundProducers) {
                val previousProducer = bus.b.putIfAbsent(key, producer)
                if (previousProducer != null) {
                    throw IllegalArgumentException("Producer method for type " + key + " found on type " + producer.a.javaClass
                            + ", but already registered by type " + previousProducer.a.javaClass + ".")
                }
                val handlers: Set<d_2>? = bus.a.get(key)
                if (handlers != null && !handlers.isEmpty()) {
                    for (handler in handlers) {
                        bus.a(handler, producer)
                    }
                }
            }

            val foundHandlersMap: Map<Class<*>, MutableSet<d_2>> = bus.d_4.b(`object`)
            for ((type, foundHandlersSet) in foundHandlersMap) {
                var handlers: MutableSet<d_2>? = bus.a.get(type)
                if (handlers == null) {
                    //concurrent put if absent
                    val handlersCreation = CopyOnWriteArraySet<d_2>()
                    handlers = bus.a.putIfAbsent(type, handlersCreation)
                    if (handlers == null) {
                        handlers = handlersCreation
                    }
                }
                val wasNewHandlerAdded = handlers!!.addAll(foundHandlersSet)

                // addAll returns false only when every found handler was already present, which is
                // read as a repeat registration.
                if (!wasNewHandlerAdded) {
                    throw IllegalArgumentException("Object already registered.")
                }
            }

            // This runs after all handlers are stored, so this object's own producers reach its
            // own handlers too. The b and c flags are rechecked on each step because unregister
            // clears them.
            for ((type, foundHandlersSet) in foundHandlersMap) {
                val producer: e_2? = bus.b.get(type)
                if (producer != null && producer.b) {
                    for (foundHandler in foundHandlersSet) {
                        if (!producer.b) {
                            break
                        }
                        if (foundHandler.c) {
                            bus.a(foundHandler, producer)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A repeat registration is ignored silently. Any other failure is logged and never
            // rethrown.
            if (e.message != "Object already registered.") {
                logger.warn { "object " + `object` + " not registered " + e.message }
            }
        }
    }

    /**
     * Null is ignored. A producer or handler that isn't currently registered throws, which is only
     * logged at debug. Removals made before the throw stay in effect.
     */
    fun unregister(`object`: Any?) {
        if (`object` != null) {

            try {
                bus.c.a(bus)

                val producersInListener: Map<Class<*>, e_2> = bus.d_4.a(`object`)
                for ((key, value) in producersInListener) {
                    val currentProducer = bus.b.get(key)
                    if (value != currentProducer) {
                        throw IllegalArgumentException("Missing event producer for an annotated method. Is "
                                + `object`.javaClass + " registered?")
                    }
                    // Clearing b makes the register replay loop stop feeding from this producer.
                    bus.b.remove(key)!!.b = false
                }

                val handlersInListener: Map<Class<*>, Set<d_2>> = bus.d_4.b(`object`)
                for ((key, value) in handlersInListener) {
                    val currentHandlers: MutableSet<d_2>? = bus.a(key)
                    if (currentHandlers == null || !currentHandlers.containsAll(value)) {
                        throw IllegalArgumentException("Missing event handler for an annotated method. Is "
                                + `object`.javaClass + " registered?")
                    }
                    for (handler in currentHandlers) {
                        if (value.contains(handler)) {
                            // Cleared before removal, so register's replay skips this handler.
                            handler.c = false
                        }
                    }
                    currentHandlers.removeAll(value)
                }
            } catch (e: Exception) {
                logger.debug("object " + `object` + " not unregistered")
            }
        }

    }

    /**
     * Each call starts a new thread. The event is posted on that thread after the sleep, not on
     * the main thread.
     */
    fun postWithThreadDelay(event: Any, delay: Int) {
        Thread(Runnable {
            Sleeper.sleep(delay.toLong())
            post(event)
        }).start()
    }

    fun postAsync(event: Any) {
        Thread(Runnable {
            post(event)
        }).start()
    }

    fun postDelayed(event: Any, delay: Long = 0L) {
        // A zero delay still defers to the main thread instead of posting inline.
        if (delay == 0L) {
            runOnMainThread {
                post(event)
            }
        } else {

            Thread(Runnable {
                Sleeper.sleep((delay).toLong())
                runOnMainThread {
                    post(event)
                }
            }).start()
        }
    }
}
