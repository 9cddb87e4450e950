/*
 * Lists the player statistics tracked, from games played and answer counts to winning streaks.
 */
package com.garbevik.multiplayer.to.players;

public enum PlayerStatistic {

    FIRST_PLACES_TAKEN,
    TOTAL_GAMES_PLAYED,
    TOTAL_CORRECT_ANSWERS,
    TOTAL_ANSWERS,
    NUMBER_OF_PLAYERS_BEATEN,
    AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS,
    NUMBER_OF_FASTEST_ANSWERS,
    GAMES_WON_IN_A_ROW

}
