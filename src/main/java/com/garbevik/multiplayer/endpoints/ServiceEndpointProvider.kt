package com.garbevik.multiplayer.endpoints

object ServiceEndpointProvider {
    /**
     * Uses the config picked from the region and throws for unknown service names.
     */
    fun getEndpoint(serviceName: String): String {
        // quiz.server (or QUIZ_SERVER), e.g. http://localhost:8080, points every service at the server stand-in
        val standIn = System.getProperty("quiz.server") ?: System.getenv("QUIZ_SERVER")
        if (standIn != null) return if (serviceName.replace("/", "") == "mqtt") java.net.URI(standIn).host else standIn.trimEnd('/') + "/"
        return DefaultEndpointConfigProviderImpl.getEndpointConfig().getServiceEndpoint(serviceName)
    }
}
