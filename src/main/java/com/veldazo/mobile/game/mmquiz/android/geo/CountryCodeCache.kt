/*
 * Holds one country code for the whole process; it stays null until CountryDetector stores one,
 * and later lookups reuse it.
 */
package com.veldazo.mobile.game.mmquiz.android.geo

internal object CountryCodeCache {
    var cachedCountryCode: String? = null
}
