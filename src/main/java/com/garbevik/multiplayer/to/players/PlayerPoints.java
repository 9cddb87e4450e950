/*
 * Lists the three kinds of points a player can be scored on.
 */
package com.garbevik.multiplayer.to.players;

public enum PlayerPoints {

    POINTS_FOR_CORRECT_ANSWERS,
    POINTS_FOR_ANSWERING_TIMES,
    POINTS_FOR_FASTEST_ANSWERING_TIMES

}
