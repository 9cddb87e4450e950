/*
 * Declares an empty FCMSender class and an empty top-level main function.
 */
package com.garbevik.multiplayer.server.sender.fcm

class FCMSender

fun main(args: Array<String>) {
}
