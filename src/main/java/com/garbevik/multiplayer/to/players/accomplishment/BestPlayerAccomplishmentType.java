/*
 * Two bare constants naming kinds of best-player accomplishment, with no data or behavior
 * attached.
 */
package com.garbevik.multiplayer.to.players.accomplishment;

public enum BestPlayerAccomplishmentType {
    WON_LAST_GAME,
    GAMES_WON_IN_A_ROW,
}
