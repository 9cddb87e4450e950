/*
 * Converts a window of amount units into milliseconds, asks the live stats service for statistics
 * over that window, and picks the one field named by type.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats

import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.livestats.LiveStatsService
import com.veldazo.mobile.game.mmquiz.screens.livestats.elements.StatsProvider
import java.util.concurrent.TimeUnit

/** One aggregate (type) of a metric's values over the last amount units; no value reads as 0. */
class StatisticsProviderImpl(private val metric: String, private val type: MetricType, private val amount: Int, private val unit: TimeUnit) : StatsProvider {
    /**
     * The window sent is unit.toMillis(amount), so 5 MINUTES goes out as 300000.
     */
    override fun fetch() = GenericServiceFactory.getInstance(LiveStatsService::class.java)
            .getStatistics(metric, unit.toMillis(amount.toLong()))
            .map {
                // The when is used as an expression over the enum, so it must cover every
                // MetricType, and a new constant must be handled here before the code compiles.
                when (type) {
                    MetricType.SUM -> it.sum
                    MetricType.SAMPLE_COUNT -> it.sampleCount
                    MetricType.MIN -> it.min
                    MetricType.MAX -> it.max
                    MetricType.AVERAGE -> it.average
                } ?: 0.0
            }
}
