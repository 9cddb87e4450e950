/*
 * Helpers shared across the game: running blocks on the libGDX main thread (at once, deferred, or
 * blocking until done), RxJava subscriptions that ignore items and either drop or print errors, a
 * preference-backed rate limit for named events, and scaled text labels. The main-thread helpers
 * treat both the main and render thread ids from Game as the main thread and run the block inline
 * there. A posted block runs on the render thread, so blocking that thread to wait for it would
 * never end.
 */
package com.veldazo.mobile.game.mmquiz

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Truncates epoch milliseconds to the start of their UTC day by integer division: 90,000,000 /
 * 86,400,000 = 1, and 1 × 86,400,000 = 86,400,000.
 */
fun floorToDay(millis: Long): Long {

    return millis / TimeUnit.DAYS.toMillis(1) * TimeUnit.DAYS.toMillis(1)
}

fun runOnMainThread(runnable: () -> Unit) {
    if (isOnMainThread()) {
        runnable.invoke()
    } else {
        Gdx.app.postRunnable(runnable)
    }
}

private fun isOnMainThread(): Boolean {
    return Thread.currentThread().id == Game.getMainThreadId() || Thread.currentThread().id == Game.getRenderThreadId()
}

/**
 * Returns the block's value, or null if the block throws: the finally still releases the permits
 * while the list stays empty, and the exception is raised on the main thread.
 */
fun <T> callOnMainThreadAndWait(runnable: () -> T): T? {
    if (isOnMainThread()) {
        return runnable.invoke()
    }
    // The caller holds one permit and waits for both, which the posted runnable returns when done.
    val semaphore = Semaphore(2)
    semaphore.acquire()
    // A list rather than a local var lets the posted lambda hand back a value of any T, null
    // included.
    val result = ArrayList<T>()
    Gdx.app.postRunnable {
        semaphore.acquire()
        try {
            result.add(runnable.invoke())
        } finally {
            semaphore.release(2)
        }
    }
    // Permit trace: the caller took 1 and the block takes the other, leaving 0; release(2)
    // restores 2, and only then can this acquire(2) succeed.
    semaphore.acquire(2)
    return result.getOrNull(0)
}

/**
 * Blocks the caller until the block has finished on the main thread, even if the block throws.
 */
fun runOnMainThreadAndWait(runnable: () -> Unit) {
    if (isOnMainThread()) {
        runnable.invoke()
    } else {

        // The caller holds one permit and waits for both, which the posted runnable returns when done.
        val semaphore = Semaphore(2)
        semaphore.acquire()
        Gdx.app.postRunnable {
            semaphore.acquire()
            try {
                runnable.invoke()
            } finally {
                semaphore.release(2)
            }
        }
        semaphore.acquire(2)

    }
}

fun runInTestMode(action: () -> Unit) {
    // The enum is compared by identity, so the action runs only for the TEST build type.
    if (ScreenMetrics.buildType === ScreenMetrics.BuildType.TEST) {
        action.invoke()
    }
}

/**
 * Returns true and stores the current time under the key when more than intervalMillis have passed
 * since the stored time. A missing entry reads as 0, so the first call for a name returns true.
 * With an interval of 60,000 and a stored time t, a call at t + 60,000 returns false and a call at
 * t + 60,001 returns true.
 */
fun tryRecordTimedEvent(
    eventName: String,
    intervalMillis: Long,
    properties: Long,
    flag: Boolean,
    times: Int): Boolean {
    var result = false
    val key = GamePrefs.PrefKey.TIME_INTERVAL_EVENT.name + eventName
    if (System.currentTimeMillis() - GamePrefs.getLong(key, 0) > intervalMillis) {
        GamePrefs.put(key, System.currentTimeMillis().toString())
        result = true
    }
    return result
}

fun String.createTextActor(sizeFactor: Float, color: String = "ffffff"): DistanceFieldLabel {
    // Font size is the base text size × scale × sizeFactor. The colour is a hex string and defaults to
    // white.
    return UiFactory.createWrappedLabel(this, ScreenMetrics.dimensions.textSize * ScreenMetrics.scale * sizeFactor, Color.valueOf(color))
}

/**
 * The JVM name keeps this function from clashing with the extension above, which compiles to the
 * same static signature.
 */
@JvmName("createTextActorOf")
fun createTextActor(text: String, sizeFactor: Float, color: String = "ffffff") = text.createTextActor(sizeFactor, color)

fun isIOS(): Boolean {
    return Gdx.app.type == Application.ApplicationType.iOS
}

/**
 * A key mapped to null also yields the default, because get gives null for both cases.
 */
fun <K, V> Map<K, V>.getOrElse(key: K, defaultValue: V): V {
    return get(key) ?: defaultValue
}

/**
 * Because an error consumer is supplied, RxJava does not report errors as unhandled; here they are
 * simply dropped.
 */
fun Observable<out Any>.subscribeSilently(): Disposable {
    return subscribe(NoOpConsumer, NoOpRawConsumer)
}

/**
 * Items are ignored, and each error has its stack trace printed.
 */
fun Observable<out Any>.subscribeLoggingErrors(): Disposable {
    return subscribe(NoOpObjectConsumer, InvokingConsumer(PrintStackTraceFunction))
}

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    this.add(disposable)
}

/**
 * Renamed for the JVM for the same signature-clash reason as createTextActorOf.
 */
@JvmName("addTo")
fun addDisposable(disposables: CompositeDisposable, disposable: Disposable) = disposables.addDisposable(disposable)

fun isDesktop() = Gdx.app.type == Application.ApplicationType.Desktop

/** Runs the block on the main thread in the next frame. */
fun runDeferred(block: () -> Unit) = Gdx.app.postRunnable(block)

fun runSync(block: () -> Unit) = runOnMainThreadAndWait(block)

fun <T> screenOf(block: () -> T): T? = callOnMainThreadAndWait(block)

/** True at most once per interval for each name, as tryRecordTimedEvent records it. */
fun shouldRun(name: String, intervalMillis: Long) = tryRecordTimedEvent(name, intervalMillis, 0L, false, 0)

fun Observable<out Any>.subscribeAndForget() = subscribeSilently()

/**
 * Lets callers write disposables += disposable.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) = addDisposable(disposable)
