/*
 * Keys for the game settings that a SettingsProvider can supply values for.
 */
package com.veldazo.mobile.game.mmquiz.abtest;

public enum GameSetting {
    LIVES_NO, TIME_BETWEEN_LIVES
}
