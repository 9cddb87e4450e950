/*
 * Declares one lookup that each country-code source implements; null means the source found no
 * code.
 */
package com.veldazo.mobile.game.mmquiz.android.geo

interface CountryCodeProvider {
    fun getCountryCode(): String?
}
