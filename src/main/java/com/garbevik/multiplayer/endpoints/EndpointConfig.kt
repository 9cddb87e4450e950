/*
 * Maps each deployment target to a table from service name to base address, and looks up one
 * service's address in the chosen target. Every constant has the same ten keys: the HTTP services
 * get an https URL on port 8443 ending in a slash, while mqtt gets only the bare host name with no
 * scheme or port. DefaultEndpointConfigProviderImpl picks one constant by name, and
 * ServiceEndpointProvider calls getServiceEndpoint on it unless a quiz.server or QUIZ_SERVER
 * override is set.
 */
package com.garbevik.multiplayer.endpoints

/**
 * Constant names must equal the region strings that valueOf is given, so renaming a constant
 * changes which region selects it.
 */
enum class EndpointConfig (val config: Map<String, String>) {
    DEVS(
        mapOf(
            "category" to "https://${DEVS_DOMAIN}:8443/",
            "leaderboards" to "https://${DEVS_DOMAIN}:8443/",
            "livestats" to "https://${DEVS_DOMAIN}:8443/",
            "log" to "https://${DEVS_DOMAIN}:8443/",
            "players" to "https://${DEVS_DOMAIN}:8443/",
            "questions" to "https://${DEVS_DOMAIN}:8443/",
            "report" to "https://${DEVS_DOMAIN}:8443/",
            "room" to "https://${DEVS_DOMAIN}:8443/",
            "multiplayer" to "https://${DEVS_DOMAIN}:8443/",
            "mqtt" to "${DEVS_DOMAIN}"
        )
    ),
    SLAVE20(
        mapOf(
            "category" to "https://${SLAVE20_DOMAIN}:8443/",
            "leaderboards" to "https://${SLAVE20_DOMAIN}:8443/",
            "livestats" to "https://${SLAVE20_DOMAIN}:8443/",
            "log" to "https://${SLAVE20_DOMAIN}:8443/",
            "players" to "https://${SLAVE20_DOMAIN}:8443/",
            "questions" to "https://${SLAVE20_DOMAIN}:8443/",
            "report" to "https://${SLAVE20_DOMAIN}:8443/",
            "room" to "https://${SLAVE20_DOMAIN}:8443/",
            "multiplayer" to "https://${SLAVE20_DOMAIN}:8443/",
            "mqtt" to "${SLAVE20_DOMAIN}"
        )
    ),
    /**
     * This domain also serves questions and report for US_EAST_2_MASTER below.
     */
    EU_CENTRAL_MASTER(
        mapOf(
            "category" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "leaderboards" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "livestats" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "log" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "players" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "questions" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "report" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "room" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "multiplayer" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "mqtt" to "${EU_CENTRAL_MASTER_DOMAIN}"
        )
    ),
    EU_CENTRAL_SLAVE(
        mapOf(
            "category" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "leaderboards" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "livestats" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "log" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "players" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "questions" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "report" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "room" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "multiplayer" to "https://${EU_CENTRAL_SLAVE_DOMAIN}:8443/",
            "mqtt" to "${EU_CENTRAL_SLAVE_DOMAIN}"
        )
    ),
    /**
     * Unlike the other targets, this one mixes hosts: questions and report resolve to
     * EU_CENTRAL_MASTER_DOMAIN, and every other service, mqtt included, resolves to US_EAST_2.
     */
    US_EAST_2_MASTER(
        mapOf(
            "category" to "https://${US_EAST_2}:8443/",
            "leaderboards" to "https://${US_EAST_2}:8443/",
            "livestats" to "https://${US_EAST_2}:8443/",
            "log" to "https://${US_EAST_2}:8443/",
            "players" to "https://${US_EAST_2}:8443/",
            "questions" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "report" to "https://${EU_CENTRAL_MASTER_DOMAIN}:8443/",
            "room" to "https://${US_EAST_2}:8443/",
            "multiplayer" to "https://${US_EAST_2}:8443/",
            "mqtt" to "${US_EAST_2}"
        )
    );

    fun getServiceEndpoint(serviceName: String) : String {
        // Keys are stored without slashes, so they are stripped from the service name first
        return config[serviceName.replace("/", "")] ?:
        throw NullPointerException("Endpoint for service $serviceName not found")
    }
}
