/*
 * Each constant is one test, which lists its variants as settings providers and picks which of
 * them are eligible as defaults. ABTestManager draws a new user's variant at random from that
 * default list.
 */
package com.veldazo.mobile.game.mmquiz.abtest

internal enum class ABTestCase {

    LIVES() {

        override fun selectDefaultVariants() {
            // The LIVES test keeps the variants with LIVES_NO equal to 5, so its three LowLives
            // variants are the defaults.
            getVariants().filterTo(defaultVariants) { variant ->
                variant.getValues()[GameSetting.LIVES_NO] == 5
            }
        }

        override fun getVariants(): List<SettingsProvider> {
            return listOf(
                LowLivesLowTimeVariant(),
                LowLivesMidTimeVariant(),
                LowLivesHighTimeVariant(),
                MidLivesLowTimeVariant(),
                MidLivesMidTimeVariant(),
                MidLivesHighTimeVariant(),
                HighLivesLowTimeVariant(),
                HighLivesMidTimeVariant(),
                HighLivesHighTimeVariant())
        }
    };

    /**
     * Filled by selectDefaultVariants, which appends without clearing, so each further call adds
     * the same variants again.
     */
    val defaultVariants = ArrayList<SettingsProvider>()

    fun findVariant(variantName: String): SettingsProvider? {
        // getVariants builds new instances on every call, so variants are matched by name; the
        // result is null when no variant has that name.
        return getVariants().firstOrNull{ variant -> variant.getName() == variantName }
    }

    abstract fun selectDefaultVariants()

    abstract fun getVariants(): List<SettingsProvider>
}
