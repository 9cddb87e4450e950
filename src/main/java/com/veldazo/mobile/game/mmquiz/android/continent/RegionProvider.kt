/*
 * Chooses a server region name once, when the object is first used. The detected country code is
 * mapped through CountryCode to its continent; North and South America give "US_EAST_2_MASTER",
 * and the other listed continents give "EU_CENTRAL_MASTER". A missing code, a code unknown to
 * CountryCode (valueOf throws and the error is printed) or an unlisted continent falls back to the
 * name of EndpointConfig.EU_CENTRAL_MASTER. getRegion returns the chosen name.
 */
package com.veldazo.mobile.game.mmquiz.android.continent

import com.veldazo.mobile.game.mmquiz.android.geo.Continent
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCode
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.garbevik.multiplayer.endpoints.EndpointConfig

object RegionProvider {

    private var region: String? =null
    private var defaultRegion: String? = EndpointConfig.EU_CENTRAL_MASTER.name

    init {
        val countryCode = CountryDetector.getCountryCode()
        if(countryCode!=null){
            try {
                val continent = CountryCode.valueOf(countryCode).continent
                region = when(continent){
                    Continent.EU -> "EU_CENTRAL_MASTER"
                    Continent.AN -> "EU_CENTRAL_MASTER"
                    Continent.AS -> "EU_CENTRAL_MASTER"
                    Continent.AF -> "EU_CENTRAL_MASTER"
                    Continent.OC -> "EU_CENTRAL_MASTER"
                    Continent.NA -> "US_EAST_2_MASTER"
                    Continent.SA -> "US_EAST_2_MASTER"
                    else -> defaultRegion
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        // Covers the null country code and the caught exception, where region is still unset.
        if(region==null){
            region = defaultRegion
        }
    }


    @JvmStatic
    fun getRegion(): String {
        if (region != null) {
            return region as String
        } else {
            throw java.lang.NullPointerException("region is null. Call AndroidAwsRegionProvider.init() first.")
        }
    }
}
