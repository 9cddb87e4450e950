/*
 * Sleeps the current thread for the given milliseconds, printing an interruption instead of
 * passing it on.
 */
package com.veldazo.mobile.game.mmquiz.util;

public final class Sleeper {
	public static void sleep(long msInterval) {
		try {
			Thread.sleep(msInterval);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
