/*
 * Generic one-method callback that hands a single result value of type T to its implementer.
 */
package com.veldazo.mobile.game.mmquiz.assets;

public interface Callback2<T> {
	void onResult(T data);
}
