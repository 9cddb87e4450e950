/*
 * Supplies the SIM card's ISO country code, read once at construction; it stays null when the SIM
 * reports none or an empty value, or when the lookup throws.
 */
package com.veldazo.mobile.game.mmquiz.android.device

import android.content.Context
import android.telephony.TelephonyManager
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCodeProvider
import java.util.Locale

class SimCountryProvider(context: Context) : CountryCodeProvider {

    private val countryCode: String?

    override fun getCountryCode() = countryCode

    init {
        var code: String? = null

        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Locale.ROOT keeps upper-casing independent of the device language.
            val simCountry = telephonyManager.simCountryIso?.toUpperCase(Locale.ROOT)
            if (!simCountry.isNullOrEmpty()) {
                code = simCountry
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        countryCode = code
    }
}
