/*
 * Five lifecycle callbacks, plus a Host interface that accepts one Lifecycle.
 */
package com.veldazo.mobile.game.mmquiz.assets;

public interface Lifecycle
{
	public interface Host
	{
		public void bindLifecycle(Lifecycle lifecycle);
	}

	void onShow();

	void onHide();

	void onPause();

	void onResume();

	void onDispose();
}
