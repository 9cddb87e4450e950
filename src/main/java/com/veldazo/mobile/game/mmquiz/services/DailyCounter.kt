/*
 * Keeps, for each counter type, a count and the local day it belongs to in the daily_counters
 * store; increment starts from 0 whenever the stored day differs from today.
 */
package com.veldazo.mobile.game.mmquiz.services

import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import java.util.TimeZone

/** Counts an event per local day; the count starts again at 0 on a new day. */
class DailyCounter(private val type: Type) {
    enum class Type { GAMES_PLAYED_IN_ONE_DAY }

    fun increment() {
        val now = System.currentTimeMillis()
        // Whole days since the epoch in the device's time zone: at 23:30 UTC with an offset of +1
        // h, local time is past midnight, so the day is one more than the UTC day.
        val today = (now + TimeZone.getDefault().getOffset(now)) / 86_400_000L
        val count = if (prefs.getString(type.name + "_day") == today.toString()) prefs.getInt(type.name, 0) else 0
        prefs.put(type.name, count + 1)
        prefs.put(type.name + "_day", today.toString())
        prefs.save()
    }

    private companion object {
        val prefs by lazy { KeyValueStore("daily_counters") }
    }
}
