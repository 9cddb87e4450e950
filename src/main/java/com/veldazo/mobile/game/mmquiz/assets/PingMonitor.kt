/*
 * Turns timer ticks into a health signal: startPingCheck stamps lastPingTime, then every
 * pingInterval milliseconds emits true while the time since that stamp stays under 2800 ms.
 * Callers must refresh lastPingTime, directly or through lastTimeCheckLiveTimeStamp, on each ping,
 * or every later tick emits false.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.veldazo.mobile.game.mmquiz.ClassLevelLogger
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PingMonitor (
    @Suppress("UNUSED_PARAMETER") maxTimeBetweenPings: Int,
    private val pingInterval: Int
) {
    // Fixed limit; the constructor argument is not used.
    private val maxTimeBetweenPings: Int = 2800

    val logger by ClassLevelLogger(Logger.Level.WARN)

    var lastPingTime: Long = 0

    /** lastPingTime and startPingCheck under the names ConnectionQualityChecker's callers use. */
    var lastTimeCheckLiveTimeStamp by this::lastPingTime
    fun observe(): Observable<Boolean> = startPingCheck()

    fun startPingCheck(): Observable<Boolean> {
        // Without this reset, a zero stamp would make the first tick false.
        lastPingTime = System.currentTimeMillis()

        return Observable.interval(pingInterval.toLong(), TimeUnit.MILLISECONDS).doOnError(Throwable::printStackTrace).map {
            val pingTime = System.currentTimeMillis() - lastPingTime

            logger.info("ping time $pingTime")

            if (pingTime > maxTimeBetweenPings) {
                logger.warn("ping is to long $pingTime>$maxTimeBetweenPings)")
            }

            // A gap of exactly 2800 ms logs no warning yet still yields false.
            pingTime < maxTimeBetweenPings
        }
    }
}
