/*
 * Names four power-ups: three hint kinds and free coins.
 */
package com.veldazo.mobile.game.mmquiz.assets

enum class PowerUp {
    HINT_ELIMINATE_WRONG_ANSWER, HINT_ASK_AUDIENCE, HINT_SECOND_CHANCE, FREE_COINS
}
