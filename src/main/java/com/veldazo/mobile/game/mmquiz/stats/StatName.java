/*
 * StatsListener keeps each constant's total under its name() key.
 */
package com.veldazo.mobile.game.mmquiz.stats;

public enum StatName {
    GAMES_PLAYED,
    CORRECT_ANSWER,
    FIRST_PLACE,
    PODIUM,
    HINT_USED, WRONG_ANSWER, BEATEN_PLAYERS
}
