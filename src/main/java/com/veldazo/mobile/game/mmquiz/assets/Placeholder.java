/*
 * An empty final class with no fields or methods.
 */
package com.veldazo.mobile.game.mmquiz.assets;

public final class Placeholder
{
}
