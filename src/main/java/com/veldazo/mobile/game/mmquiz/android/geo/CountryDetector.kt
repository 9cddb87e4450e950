/*
 * Resolves a country code once and keeps it in CountryCodeCache. A background thread runs the
 * network lookup while the caller blocks on a latch. If that gives nothing, the SIM provider is
 * asked, and the default locale fills any gap left. Set the SIM provider before the first lookup,
 * because later calls return the cached value.
 */
package com.veldazo.mobile.game.mmquiz.android.geo

import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object CountryDetector : CountryCodeProvider {
    private val networkProvider: NetworkCountryProvider
    private val localeProvider: LocaleCountryProvider

    /**
     * Optional, and the SIM step is skipped while it is null.
     */
    private var simCardCountryProvider: CountryCodeProvider? = null

    init {
        networkProvider = NetworkCountryProvider()
        localeProvider = LocaleCountryProvider()
    }

    fun setSimCardCountryProvider(simCardCountryProvider: CountryCodeProvider) {
        this.simCardCountryProvider = simCardCountryProvider
    }

    // Waits up to 5 seconds for the network lookup, then falls back to the SIM card and finally the locale.
    override fun getCountryCode(): String {
        if (CountryCodeCache.cachedCountryCode == null) {
            val latch = CountDownLatch(1)
            val networkCountryCode = Ref.ObjectRef<String?>()
            networkCountryCode.element = null
            Thread(DetectTask(networkCountryCode, latch)).start()
            // Returns after at most five seconds even if the task is still running, and a result
            // the task writes later is never read.
            latch.await(5, TimeUnit.SECONDS)
            if (networkCountryCode.element != null) {
                CountryCodeCache.cachedCountryCode = networkCountryCode.element as String
            } else {
                val countryCode = simCardCountryProvider?.getCountryCode()
                if (countryCode != null) {
                    CountryCodeCache.cachedCountryCode = countryCode
                }
            }
        }
        if (CountryCodeCache.cachedCountryCode == null) {
            CountryCodeCache.cachedCountryCode = localeProvider.getCountryCode()
        }

        // Locale.getCountry never returns null, so the !! holds after the locale step, and a code
        // such as "us" becomes "US".
        return CountryCodeCache.cachedCountryCode!!.toUpperCase()
    }

    /** The same code under the names other callers use. */
    fun countryCode() = getCountryCode()
    fun country() = getCountryCode()

    private class DetectTask(
        private val result: Ref.ObjectRef<String?>,
        private val latch: CountDownLatch
    ) : Runnable {

        override fun run() {
            try {
                result.element = CountryDetector.networkProvider.getCountryCode()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Counting down in finally releases the caller at once when the lookup throws,
                // instead of after the full five seconds.
                latch.countDown()
            }
        }

    }
}
