/*
 * Forwards to ScreenMetrics without copying, so anything read before ScreenMetrics.init returns
 * the defaults. lowPerformanceMode reads and writes ScreenMetrics.lowPerformance through a
 * property reference.
 */
package com.veldazo.mobile.game.mmquiz.common

import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics

/**
 * ScreenMetrics as the main screen reads it: density is device pixels per density-independent
 * pixel (a height divided by it is in dp), metrics.scale the size category's multiplier.
 */
object ScreenConfig {
    val density get() = ScreenMetrics.scale
    val width get() = ScreenMetrics.width
    var lowPerformanceMode by ScreenMetrics::lowPerformance

    object metrics {
        val scale get() = ScreenMetrics.sizeCategory.multiplier
    }
}
