/*
 * Prints the selected EndpointConfig, then prints the resolved mqtt host and players base URL,
 * with any quiz.server or QUIZ_SERVER override applied.
 */
@file:JvmName("TestKt")

package com.garbevik.multiplayer.endpoints

fun main(args: Array<String>) {
    val endpointConfig = DefaultEndpointConfigProviderImpl.getEndpointConfig()
    println(endpointConfig)
    val mqttEndpoint = ServiceEndpointProvider.getEndpoint("mqtt")
    println(mqttEndpoint)

    val playersEndpoint = ServiceEndpointProvider.getEndpoint("players")
    println(playersEndpoint)
}
