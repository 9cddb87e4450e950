/*
 * Reads TimeSyncHolder's NTP client on every access and keeps no copy.
 */
package com.veldazo.mobile.game.mmquiz.assets

/** The shared time sync: TimeSyncHolder's NTP client. */
object TimeSync {
    @JvmStatic val ntpClient get() = TimeSyncHolder.instance.ntpClient
}
