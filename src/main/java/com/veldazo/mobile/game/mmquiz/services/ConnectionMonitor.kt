/*
 * Polls the network interfaces every 3 s on an IO thread and tells a single listener whether any
 * non-loopback interface is up, first at once and then only when that answer changes. A null
 * interface list counts as no network.
 */
package com.veldazo.mobile.game.mmquiz.services

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit

/** Watches whether the device has a network: the listener hears each change (and the first state). */
object ConnectionMonitor {
    /**
     * The running poll; start disposes it first, so only the latest listener is ever told.
     */
    private var watch: Disposable? = null

    /** Watches for the given listener, replacing the one before. */
    @JvmStatic
    @Synchronized
    fun start(listener: (Boolean) -> Unit) {
        watch?.dispose()
        watch = Observable.interval(0L, 3L, TimeUnit.SECONDS, Schedulers.io())
                .map { NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any { it.isUp && !it.isLoopback } }
                .distinctUntilChanged()
                .subscribe(listener, Throwable::printStackTrace)
    }
}
