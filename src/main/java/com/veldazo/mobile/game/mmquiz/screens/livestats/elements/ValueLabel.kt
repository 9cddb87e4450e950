/*
 * Polls a StatsProvider at a fixed interval on the IO scheduler and writes each formatted result
 * into a centered label on the main thread. onShow() starts the polling, and onHide() or
 * onDispose() stops it.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A live value: while its screen shows, it asks the provider at once and then every refresh period, and shows the
 * formatted answer ("-" until the first one). A failed fetch keeps the last value.
 */
class ValueLabel(private val provider: StatsProvider, private val formatter: (Double) -> String,
                 private val refreshRate: RefreshRate, size: Float, color: Color) : BaseTable() {
    enum class RefreshRate(val seconds: Long) { MODERATE(10), RARE(60) }

    private val label = UiFactory.createWrappedLabel("-", size, color).apply { setAlignment(Align.center) }
    private var refresh: Disposable? = null

    init {
        add(label).expandX().fillX()
    }

    override fun onShow() {
        // Dropping the previous subscription first means a second onShow() does not leave two
        // polls running.
        refresh?.dispose()
        // concatMap runs one fetch at a time, so a slow fetch delays the next tick instead of
        // overlapping it. A failed fetch becomes an empty result, so the interval keeps going.
        refresh = Observable.interval(0, refreshRate.seconds, TimeUnit.SECONDS, Schedulers.io())
                .concatMap { provider.fetch().onErrorResumeNext(Observable.empty()) }
                .subscribe { value -> runOnMainThread { label.setText(formatter(value)) } }
    }

    override fun onHide() {
        refresh?.dispose()
    }

    override fun onDispose() = onHide()
}
