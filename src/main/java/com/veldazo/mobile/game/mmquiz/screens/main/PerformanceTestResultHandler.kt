/*
 * Takes the two FPS readings from a test run. It records that the test has run, stores the
 * animation FPS truncated to an int, and logs both readings. Below 40 animation FPS it sets the
 * low-performance flag. It then removes the tester.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.BiConsumer
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.screens.main.elements.FpsTester

internal class PerformanceTestResultHandler(private val screen: MainScreen, private val tester: FpsTester) : BiConsumer<Float, Float> {
    override fun accept(idleFps: Float?, animationFps: Float?) {
        GamePrefs.putBoolean(GamePrefs.PrefKey.WAS_PERFORMANCE_TEST_RUN, true)


        // For example, 39.9 sets the flag and is stored as 39, while 40.0 is stored as 40 and
        // leaves the flag as it was; it is never reset to false here.
        if (animationFps!! < 40) {
            ScreenMetrics.lowPerformance = true
        }
        GamePrefs.putInt(GamePrefs.PrefKey.PERFORMANCE_TEST_RESULT, animationFps.toInt())
        screen.logger!!.log("test " + idleFps + " " + animationFps)
        tester.remove()
    }
}
