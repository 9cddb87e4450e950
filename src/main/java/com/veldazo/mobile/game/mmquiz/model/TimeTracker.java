package com.veldazo.mobile.game.mmquiz.model;

/**
 * Mutable fields that all start at 0. No rule ties them together.
 */
public final class TimeTracker {
	public long deadline;
	public long elapsed;
	public int count;
}
