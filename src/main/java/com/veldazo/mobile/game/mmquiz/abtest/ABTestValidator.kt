/*
 * Configuration checks run by ABTestManager before any variant is chosen. Each setting must be
 * defined by exactly one test case and by every variant of that case; otherwise a RuntimeException
 * is thrown. ABTestManager runs the single-case check for all settings first, so by the time the
 * all-variants check runs, the case it finds is the only one.
 */
package com.veldazo.mobile.game.mmquiz.abtest

internal object ABTestValidator {

    internal fun requireInAllVariants(value: GameSetting) {
        // The last test case in which any variant defines the value.
        var testCase: ABTestCase? = null
        for (candidate in ABTestCase.values()) {
            for (variant in candidate.getVariants()) {
                if (variant.getValues()[value] != null) {
                    testCase = candidate
                    break
                }
            }
        }
        // If no test case defines the value, nothing is checked here; requireSingleTestCase
        // reports that case.
        testCase?.let {
            for (settingsProvider in it.getVariants()) {
                if (!settingsProvider.getValues().containsKey(value)) {
                    throw RuntimeException(
                        "Value " + value + "does not exist in all variants in testCase" +
                                ": " + it)
                }
            }
        }
    }

    internal fun requireSingleTestCase(value: GameSetting) {
        val hasValueInTestCases = ArrayList<ABTestCase>()
        for (testCase in ABTestCase.values()) {
            for (variant in testCase.getVariants()) {
                if (variant.getValues()[value] != null) {
                    hasValueInTestCases.add(testCase)
                    break
                }
            }
        }
        // LIVES_NO appears only in LIVES, so the list has size 1 and the check passes.
        if (hasValueInTestCases.size > 1) {
            throw RuntimeException("Test value: " + value + " exists "
                    + "in more than one Test Case: " + hasValueInTestCases)
        } else if (hasValueInTestCases.isEmpty()) {
            throw RuntimeException("Test value: " + value + " doesn't exist in any TestCase. ")
        }
    }
}
