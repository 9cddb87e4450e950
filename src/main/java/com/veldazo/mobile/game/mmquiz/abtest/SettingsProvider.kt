package com.veldazo.mobile.game.mmquiz.abtest

/**
 * getName is what gets stored in prefs. It must be unique within a test case, because lookup takes
 * the first match.
 */
internal interface SettingsProvider {

    fun getValues(): Map<GameSetting, Any>
    fun getName(): String
}

/** A variant's settings under the property name its callers read. */
internal val SettingsProvider.values: Map<GameSetting, Any> get() = getValues()
