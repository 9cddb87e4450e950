package com.garbevik.multiplayer.endpoints

object ServiceEndpointProvider {
    /**
     * Uses the config picked from the region and throws for unknown service names.
     */
    fun getEndpoint(serviceName: String): String {
        return DefaultEndpointConfigProviderImpl.getEndpointConfig().getServiceEndpoint(serviceName)
    }
}
