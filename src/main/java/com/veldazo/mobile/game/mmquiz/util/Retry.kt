package com.veldazo.mobile.game.mmquiz.util

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Handler for `retryWhen`: resubscribes after a delay that grows with each attempt.
 *
 * E.g.: `observable.retryWhen(Retry.RetryWithDelay())`
 */
object Retry {
    class RetryWithDelay(
            private val maxRetries: Int = 3, // The total number of attempts, the first one included.
            private val delayMillis: Int = 500 // Base delay in milliseconds, multiplied by the attempt count.
    ) : Function<Observable<Throwable>, Observable<*>> {
        /**
         * Shared by every stream handed to this instance and never reset.
         */
        private var attempts: Int = 0

        private class RetryHandler(private val outer: RetryWithDelay) : Function<Throwable, Observable<*>> {
            override fun apply(throwable: Throwable): Observable<*> = when {
                // With the defaults, the waits are 500 ms and then 1000 ms, and the third failure
                // is passed on as an error.
                ++outer.attempts < outer.maxRetries -> Observable.timer((outer.delayMillis * outer.attempts).toLong(), TimeUnit.MILLISECONDS)
                else -> Observable.error<Any>(throwable)
            }
        }

        override fun apply(observable: Observable<Throwable>): Observable<*> = observable.flatMap(RetryHandler(this))
    }
}
