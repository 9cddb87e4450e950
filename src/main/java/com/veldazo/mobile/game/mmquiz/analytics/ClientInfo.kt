/*
 * Answers the language members from the default Locale and the country members from
 * CountryDetector. Every member but countryCode and clientId returns the Locale's language code.
 * Nothing is cached, so a change of the device locale shows on the next call.
 */
package com.veldazo.mobile.game.mmquiz.analytics

import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import java.util.Locale

/**
 * What the client reports about itself: its country and its language, which is the player's
 * language (PlayerLanguage, PlayerLanguageService and LanguageService are this object). The
 * reports, rates and opinions send the language under their own names for it.
 */
object ClientInfo {
    /** The device's language, e.g. "en". */
    @JvmStatic fun defaultLanguage(): String = Locale.getDefault().language
    /**
     * Each alias below calls defaultLanguage again and keeps no value of its own.
     */
    @JvmStatic fun languageCode() = defaultLanguage()
    @JvmStatic fun language() = defaultLanguage()
    @JvmStatic fun get() = defaultLanguage()
    @JvmStatic val playerLanguage get() = defaultLanguage()
    @JvmStatic fun current() = defaultLanguage()
    @JvmStatic fun deviceId() = defaultLanguage()
    @JvmStatic fun getClientToken() = defaultLanguage()

    /** The country, from CountryDetector (network, SIM card, then locale). */
    @JvmStatic fun countryCode(): String = CountryDetector.getCountryCode()
    @JvmStatic fun clientId() = countryCode()
}
