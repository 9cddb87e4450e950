package com.veldazo.mobile.game.mmquiz.analytics

import c.a.m
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.supercategory.SuperCategoryService
import com.garbevik.multiplayer.to.SuperCategoryStats
import com.garbevik.multiplayer.to.category.SuperCategory

object StatsCache {

    private var lastUpdated: Long = 0
    private lateinit var statsObservable: m<Map<SuperCategory, Map<SuperCategoryStats, Double>>>

    object TimestampRecorder : c.a.c.f_2<Any> {
        override fun a(arg0: Any?) {
            // Marks when a result was last received, which starts the 30000 ms window.
            lastUpdated = System.currentTimeMillis()
        }
    }

    // Stats are fetched again once the last received result is older than 30 seconds
    fun getStats(resultCount: Long, statsTypes:Int): m<Map<SuperCategory, Map<SuperCategoryStats, Double>>> {
        // lastUpdated starts at 0, so the first call always builds statsObservable, which the
        // lateinit property needs before it is returned below.
        if (System.currentTimeMillis() - lastUpdated > 30000) {
            statsObservable = GenericServiceFactory.getInstance(SuperCategoryService::class.java).getAllStats().b(TimestampRecorder).b(1).i()
        }
        return statsObservable
    }

    /** The global stats once, as CategoryStatistics combines them with a player's. */
    fun getStats() = getStats(0, 0).firstOrError()
}
