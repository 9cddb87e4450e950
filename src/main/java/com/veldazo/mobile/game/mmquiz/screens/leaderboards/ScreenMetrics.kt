/*
 * Collects request subscriptions in one process-wide set. dispose() cancels all of them through
 * clear(), which leaves the set open for new requests.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The leaderboard screen's running requests. Its tables add theirs here, because a tab switched away
 * from is no longer on the stage when the screen goes; dispose() ends them all.
 */
object ScreenMetrics {
    private val requests = CompositeDisposable()

    fun add(request: Disposable) {
        requests.add(request)
    }

    fun dispose() = requests.clear()
}
