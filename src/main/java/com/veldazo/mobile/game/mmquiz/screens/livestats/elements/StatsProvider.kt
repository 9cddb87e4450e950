/*
 * Lets a value label fetch its number without knowing which service call supplies it.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats.elements

import io.reactivex.Observable

/** Where a live-stats tile gets its value from: each fetch asks the live stats service once. */
interface StatsProvider {
    fun fetch(): Observable<Double>
}
