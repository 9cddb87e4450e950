/*
 * Lists seven continent codes as plain enum constants, with no other data.
 */
package com.veldazo.mobile.game.mmquiz.android.geo

enum class Continent {
    EU, AF, AS, NA, SA, OC, AN
}
