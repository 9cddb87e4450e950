/*
 * Keys for the attributes stored about a player.
 */
package com.garbevik.multiplayer.to.players;

public enum PlayerProperty {

    ID,
    NAME,
    AVATAR,
    FACEBOOK_ID,
    DEVICE_DETAILS,
    GENDER,
    COUNTRY,
    TYPE,
    STATE,
    LAST_LOGIN,
    NEW_ID_TIMESTAMP,
    SIGN_UP_TIMESTAMP,
    SIGN_UP_TYPE,
    GCM_ID,
    LEVEL,
    STARS,
    SUPER_PLAYER,

    /**
     * The deprecated STATS_ constants all sit after every active one, so removing them leaves the
     * ordinals of the earlier constants unchanged; PlayerStatistic holds unprefixed counterparts
     * for most of them.
     */
    @Deprecated
    STATS_FIRST_PLACES_TAKEN,
    @Deprecated
    STATS_SECOND_PLACES_TAKEN,
    @Deprecated
    STATS_THIRD_PLACES_TAKEN,
    @Deprecated
    STATS_TOTAL_GAMES_PLAYED,
    @Deprecated
    STATS_TOTAL_CORRECT_ANSWERS,
    @Deprecated
    STATS_TOTAL_ANSWERS,
    @Deprecated
    STATS_NUMBER_OF_PLAYERS_BEATEN,
    @Deprecated
    STATS_AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS,
    @Deprecated
    STATS_NUMBER_OF_FASTEST_ANSWERS

}
