/*
 * Picks the endpoint set once, on first access, by passing the region string to
 * EndpointConfig.valueOf; a string that matches no constant name throws IllegalArgumentException.
 */
package com.garbevik.multiplayer.endpoints

import com.veldazo.mobile.game.mmquiz.android.continent.RegionProvider

object DefaultEndpointConfigProviderImpl {
    var mEndpointConfig: EndpointConfig = EndpointConfig.valueOf(RegionProvider.getRegion())

    fun getEndpointConfig(): EndpointConfig {
        return mEndpointConfig
    }

}
