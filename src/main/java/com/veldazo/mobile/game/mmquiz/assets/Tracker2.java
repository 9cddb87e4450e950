/*
 * Calls for reporting purchases, screen views and events, with or without a numeric value;
 * implementations supply the four abstract methods.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.pay.Transaction;

public interface Tracker2
{
	public void trackPurchase(Transaction transaction);

	public void trackScreen(String screenName);

	public void trackEvent(String category, String action, String label);

	public void trackEventWithValue(String category, String action, String label, Long value);

	// Callers' other names for trackEvent.
	default void logEvent(String category, String action, String label) { trackEvent(category, action, label); }

	default void send(String category, String action, String label) { trackEvent(category, action, label); }
}
