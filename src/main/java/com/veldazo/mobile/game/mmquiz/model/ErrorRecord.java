package com.veldazo.mobile.game.mmquiz.model;

/*
 * Error with a title, a message and an optional cause.
 */

public final class ErrorRecord {

	public final String title;

	public final String message;

	public final Exception cause;

	/**
	 * The cause is null when built this way, so check it before use.
	 */
	public ErrorRecord(String title, String message) {
		this(title, message, null);
	}

	public ErrorRecord(String title, String message, Exception cause) {
		this.title = title;
		this.message = message;
		this.cause = cause;
	}

}
