package com.veldazo.mobile.game.mmquiz.model;

/**
 * Mutable fields that all start at 0. No rule ties them together.
 */
public final class TimeTracker {
	public long deadline;
	public long elapsed;
	public int count;
	// The waiting screen's player-count message: its room and when it arrived.
	public long roomId;
	public long nanoTime;
}
