/*
 * Defines the host names used in EndpointConfig's URLs, and @JvmName sets the Java class name for
 * these top-level values to EndpointConfigKt.
 */
@file:JvmName("EndpointConfigKt")

package com.garbevik.multiplayer.endpoints

val DEVS_DOMAIN = "devs.studio.example"
val SLAVE20_DOMAIN = "eu-central-slave20.game.example"
val EU_CENTRAL_MASTER_DOMAIN = "eu-central-master.game.example"
val EU_CENTRAL_SLAVE_DOMAIN = "eu-central-slave1.game.example"
val US_EAST_2 = "us-east-2.game.example"
