/*
 * A named source of setting values keyed by GameSetting. The values are plain Objects, so each
 * caller must know the expected type and cast.
 */
package com.veldazo.mobile.game.mmquiz.abtest;

import java.util.Map;

public interface SettingsProvider {
    String getName();

    Map<GameSetting, Object> getValues();
}
