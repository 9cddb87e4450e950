/*
 * Looks up strings in the libGDX I18NBundle under i18n/texts for a locale, shared through one
 * companion instance. setLanguage must run before any lookup. Until then, getString returns the
 * key itself, as it also does for a missing key, while format2 throws.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.I18NBundle
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import java.util.Locale

class Translations {
    private var bundle: I18NBundle? = null

    fun setLanguage(languageCode: String = ClientInfo.defaultLanguage()) {
        val locale = Locale(languageCode)
        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/texts"), locale)
    }

    fun getString(key: String): String {
        var returnValue = key
        try {
            returnValue = bundle!!.get(key)
        } catch (e: Exception) {
            // a missing translation falls back to the key itself
        }
        return returnValue
    }

    fun format2(key: String, vararg args: Any): String {
        return bundle!!.format(key, *args)
    }

    /** Lets callers write Translations.instance() for the instance. */
    operator fun invoke() = this

    fun get(key: String) = getString(key)

    fun text(key: String) = getString(key)

    fun format(key: String, vararg args: Any) = format2(key, *args)

    companion object {

        // Renames the property's Java getter so it does not clash with the getInstance function
        // below.
        @get:JvmName("instanceField")
        val instance: Translations = Translations()

        @JvmStatic
        fun getInstance() = instance
    }
}
