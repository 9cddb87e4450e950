/*
 * Empty final class with no fields or methods, so its instances hold no state.
 */
package com.veldazo.mobile.game.mmquiz.assets;

public final class SizeOrdinalMap {
}
