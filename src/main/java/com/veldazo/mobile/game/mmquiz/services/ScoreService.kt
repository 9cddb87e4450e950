/*
 * Holds the scores store, opened on first use, and builds the key a score is read and written
 * under; callers do the reading and writing.
 */
package com.veldazo.mobile.game.mmquiz.services

import com.garbevik.multiplayer.to.category.SuperCategory
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.logger.Logger2

/** The player's saved scores, one per year, month (0-11, as Calendar counts) and super category. */
object ScoreService {
    @JvmField val logger = Logger2(ScoreService::class.java, Logger2.LogLevel.WARN)

    private val prefs by lazy { KeyValueStore("scores") }

    @JvmStatic fun prefs() = prefs

    /**
     * Months stay 0-based in the key, so the last month of the year is 11, matching Calendar's
     * numbering.
     */
    @JvmStatic fun scoreKey(year: Int, month: Int, superCategory: SuperCategory) = "score_${year}_${month}_${superCategory.name}"
}
