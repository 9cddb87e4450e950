package com.veldazo.mobile.game.mmquiz.android.geo

import java.util.Locale

class LocaleCountryProvider : CountryCodeProvider {
    /**
     * This reads the device's default locale, not its location, so no network is needed.
     */
    override fun getCountryCode(): String? {
        return Locale.getDefault().country
    }
}
