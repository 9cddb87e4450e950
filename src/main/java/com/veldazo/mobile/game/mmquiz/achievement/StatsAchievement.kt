package com.veldazo.mobile.game.mmquiz.achievement

import com.veldazo.mobile.game.mmquiz.ClassLevelFactory
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent
import com.veldazo.mobile.game.mmquiz.stats.StatName

/**
 * Stat achievements are usually based on some accumulated values so this
 * class creates a subset of common achievements.
 *
 * This is more data-oriented inclined achievement. It will query all stats
 * change events and accumulate counter value for them. It doesn't
 * require Achievement type parametrization
 *
 * They bind to a StatName.
 */
abstract class StatsAchievement(
        private val statName: StatName,
        target: Float,
        final override val reward: Int,
        final override val displayName: String,
        final override val description: String,
        final override val iconRegionName: String)
    : Achievement<StatChangedEvent>(target) {

    private val logger by lazy { ClassLevelFactory(this, Logger.LogLevel.WARN) }

    private val statsStore = KeyValueStore("StatsAchievements")

    // the user progress for this achievement
    private var value: Float = statsStore.getFloat(key, 0f)

    // cached ratio of value to target
    final override var progress = value / target
        private set

    final override val current: Float
        get() = value

    final override fun checkProgress(statsUpdatedEvent: StatChangedEvent): Boolean {
        if (statsUpdatedEvent.statName == statName) {
            // Once value reaches target, later events leave it unchanged and return false, so the
            // reward below is paid only once.
            if (value < target) {
                // add stat change. This is accumulation part.
                value += statsUpdatedEvent.amount.toFloat()
                // Clamped so progress never exceeds 1; e.g. target 20, value 18, amount 5 stores
                // 20, not 23.
                if (value > target) {
                    value = target
                }

                progress = value / target
                statsStore.put(key, value)
                statsStore.save()

                // check if achievement should be triggered
                if (value >= target) {
                    // Coins are added here, before the base class stores the unlock flag and posts
                    // its events.
                    CoinsStore.addCoins(reward)
                    return true
                }
            }
        }

        return false
    }
}
