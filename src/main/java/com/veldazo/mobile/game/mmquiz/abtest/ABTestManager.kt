/*
 * A singleton that does its setup on first read. It opens the "ab_tests" preferences, validates
 * the settings, and gives each test case either its stored variant or a default variant drawn at
 * random and saved. It then merges the chosen variants' values into one lookup map and builds a
 * signature string from them.
 */
package com.veldazo.mobile.game.mmquiz.abtest

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import java.util.HashMap
import java.util.Random

enum class ABTestManager {

    INSTANCE;

    private var prefs: Preferences? = null
    /**
     * Set only once loading finishes, so both getters load on first use.
     */
    private var loaded = false


    private val valuesByKey = HashMap<GameSetting, Any>()

    private var variantSignature = ""

    private fun loadVariants() {
        prefs = Gdx.app.getPreferences("ab_tests")
        // This must come before the random pick below; with an empty defaults list, nextInt(0)
        // would throw.
        ABTestCase.values().forEach(ABTestCase::selectDefaultVariants)
        // Either check throws on a bad configuration, which aborts loading and leaves loaded
        // false.
        GameSetting.values().forEach(ABTestValidator::requireSingleTestCase)
        GameSetting.values().forEach(ABTestValidator::requireInAllVariants)

        for (testCase in ABTestCase.values()) {
            val savedVariantName = prefs!!.getString(testCase.name) ?: ""
            val savedVariant = testCase.getVariants().firstOrNull { settings ->
                settings.getName() == savedVariantName }
            // No valid stored variant yet: pick one of the default variants at random and store it.
            if (savedVariant == null) {
                // nextInt(size) gives an index from 0 to size − 1; for LIVES, with three defaults,
                // that is 0, 1 or 2.
                val newVariant = testCase.defaultVariants[Random().nextInt(
                    testCase.defaultVariants.size)]
                prefs!!.putString(testCase.name, newVariant.getName())
                prefs!!.flush()
            }
        }

        // These steps run after any new names are stored, so both read the final choices from
        // prefs.
        buildVariantSignature()
        applyVariants()

        loaded = true
    }

    private fun buildVariantSignature() {
        var sig = StringBuilder()
        for (testCase in ABTestCase.values()) {
            // For LIVES stored as LLives_MTime this appends "LIVES_LLives_MTime;".
            sig = sig.append(testCase).append("_").append(prefs!!.getString(testCase.name)).append(";")
        }
        variantSignature = sig.toString()
    }

    fun <T> getValue(ABTestValue: GameSetting): T? {
        if (!loaded) {
            loadVariants()
        }
        // The cast to T is unchecked, so a wrong T fails where the caller uses the value; an
        // unknown setting gives null.
        return valuesByKey[ABTestValue] as T
    }

    fun getVariantSignature(): String {
        if (!loaded) loadVariants()
        return variantSignature
    }

    private fun applyVariants() {
        for (testCase in ABTestCase.values()) {
            val variantName = prefs!!.getString(testCase.name)
            val variant = testCase.findVariant(variantName)
            if (variant != null) {
                for ((key, value) in variant.getValues()) {
                    // A later test case would overwrite an earlier one's key, but the validator
                    // allows each setting in only one test case.
                    valuesByKey[key] = value
                }
            }
        }
    }
}
