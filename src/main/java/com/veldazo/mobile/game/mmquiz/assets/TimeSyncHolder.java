package com.veldazo.mobile.game.mmquiz.assets;

import com.garbevik.multiplayer.ntp.NTPTimeSynchronizationClient;

/*
 * Holds a NTPTimeSynchronizationClient instance that can be used anywhere time synchronization is needed
 */
public final class TimeSyncHolder {

    /**
     * Created with the holder, giving one client shared through instance.
     */
    public final NTPTimeSynchronizationClient ntpClient = new NTPTimeSynchronizationClient();

    /**
     * Non-final, so reassigning it replaces the shared client for all callers.
     */
    public static TimeSyncHolder instance = new TimeSyncHolder();

    private TimeSyncHolder() {

    }
}
