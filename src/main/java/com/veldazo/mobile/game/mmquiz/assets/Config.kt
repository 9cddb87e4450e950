/*
 * Declares an empty Config class whose companion object holds no members.
 */
package com.veldazo.mobile.game.mmquiz.assets

class Config {

    companion object
}
