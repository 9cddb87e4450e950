package com.veldazo.mobile.game.mmquiz.analytics

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.supercategory.SuperCategoryService
import com.garbevik.multiplayer.to.SuperCategoryStats
import com.garbevik.multiplayer.to.category.SuperCategory

object StatsCache {

    private var lastUpdated: Long = 0
    private lateinit var statsObservable: Observable<Map<SuperCategory, Map<SuperCategoryStats, Double>>>

    object TimestampRecorder : Consumer<Any> {
        override fun accept(result: Any?) {
            // Marks when a result was last received, which starts the 30000 ms window.
            lastUpdated = System.currentTimeMillis()
        }
    }

    // Stats are fetched again once the last received result is older than 30 seconds
    fun getStats(resultCount: Long, statsTypes:Int): Observable<Map<SuperCategory, Map<SuperCategoryStats, Double>>> {
        // lastUpdated starts at 0, so the first call always builds statsObservable, which the
        // lateinit property needs before it is returned below.
        if (System.currentTimeMillis() - lastUpdated > 30000) {
            statsObservable = GenericServiceFactory.getInstance(SuperCategoryService::class.java).getAllStats().doOnNext(TimestampRecorder).replay(1).refCount()
        }
        return statsObservable
    }

    /** The global stats once, as CategoryStatistics combines them with a player's. */
    fun getStats() = getStats(0, 0).firstOrError()
}
