/*
 * Variant LLives_MTime sets LIVES_NO to 5 and TIME_BETWEEN_LIVES to 5; its 5 lives make it a LIVES
 * default.
 */
package com.veldazo.mobile.game.mmquiz.abtest

internal class LowLivesMidTimeVariant : SettingsProvider {

    override fun getValues(): Map<GameSetting, Any> {
        val values = HashMap<GameSetting, Any>()
        values[GameSetting.LIVES_NO] = 5
        values[GameSetting.TIME_BETWEEN_LIVES] = 5
        return values
    }

    override fun getName(): String {
        return "LLives_MTime"
    }
}
