/*
 * Empty final class with no members, so its instances store nothing.
 */
package com.veldazo.mobile.game.mmquiz.model;

public final class Ranking {
}
