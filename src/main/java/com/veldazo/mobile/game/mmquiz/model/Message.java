/*
 * Keeps one string in a final field, which the constructor sets once.
 */
package com.veldazo.mobile.game.mmquiz.model;

/*
 * A String wrapper.
 */

public final class Message {

	public final String text;

	public Message(String text) {
		this.text = text;
	}
}
