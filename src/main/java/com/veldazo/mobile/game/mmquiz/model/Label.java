/*
 * Immutable holder for one text string, stored as given at construction.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class Label {

	public final String text;

	public Label(String text) {
		this.text = text;
	}
}
