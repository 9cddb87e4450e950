/*
 * Base for one-shot achievements: each instance registers with EventBus when built, and onEvent
 * asks the subclass's checkProgress whether an event completes it. On the first success it
 * persists an unlock flag, then posts a FirebaseEvent and an AchievementHolder. The key, class
 * simple name plus target, names that flag and drives equals and hashCode.
 */
package com.veldazo.mobile.game.mmquiz.achievement

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.model.FirebaseEvent
import java.util.Collections

/**
 * Generic achievement definition triggered by events of type EVENT.
 * Can be parametrized for different targets.
 */
abstract class Achievement<EVENT>(var target: Float) {

    /**
     * Read fresh each time, so changing target switches to another stored flag; target 20f in a
     * class named CorrectAnswerAchievement gives CorrectAnswerAchievement_20.0.
     */
    protected val key: String
        get() = javaClass.simpleName + "_" + target

    init {
        // registers this achievement with the event bus
        EventBus.register(this)
    }

    private val store = KeyValueStore("achievements")

    open fun onEvent(event: EVENT) {
        // Once unlocked, later events skip checkProgress entirely.
        if (!store.getBoolean(key + "_isAchieved", false)) {
            if (checkProgress(event)) {
                store.put(key + "_isAchieved", true)
                store.save()

                val data = Collections.singletonMap("achievement_id", key)
                EventBus.post(FirebaseEvent("unlock_achievement", data))

                EventBus.post(AchievementHolder(this))
            }
        }
    }

    abstract val current: Float

    abstract val progress: Float

    abstract fun checkProgress(event: EVENT): Boolean

    abstract val displayName: String
    val name get() = displayName
    abstract val description: String
    abstract val reward: Int
    abstract val iconRegionName: String

    override fun toString(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        // achievements of the same class are equal when their keys match
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as Achievement<EVENT>?

        return key == that!!.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
