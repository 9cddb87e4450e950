/*
 * Every call asks CountryDetector again. get and countryCode return the same value.
 */
package com.veldazo.mobile.game.mmquiz.analytics

import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector

/** Session details the reports send; its CountryCodeProvider is CountryDetector's country. */
object SessionIdProvider {
    object CountryCodeProvider {
        @JvmStatic fun get() = CountryDetector.getCountryCode()
        @JvmStatic fun countryCode() = get()
    }
}
