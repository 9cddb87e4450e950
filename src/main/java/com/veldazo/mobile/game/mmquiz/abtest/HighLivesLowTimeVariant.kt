/*
 * Variant HLives_LTime sets LIVES_NO to 10 and TIME_BETWEEN_LIVES to 3, building a new map each
 * call.
 */
package com.veldazo.mobile.game.mmquiz.abtest

internal class HighLivesLowTimeVariant : SettingsProvider {

    override fun getValues(): Map<GameSetting, Any> {
        val values = HashMap<GameSetting, Any>()
        values[GameSetting.LIVES_NO] = 10
        values[GameSetting.TIME_BETWEEN_LIVES] = 3
        return values
    }

    override fun getName(): String {
        return "HLives_LTime"
    }
}
