/*
 * Wraps one libGDX Preferences file and Base64-encodes every key and value as text. Typed puts
 * store toString(). Typed gets parse the decoded text and fall back to the default when the key is
 * missing or the text does not parse. Writes stay in memory until save, commit or flush calls
 * prefs.flush.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Base64Coder

/**
 * A named libGDX preferences file (PurchaseSystem's encodedPrefs): keys and values are kept as
 * Base64 text, the form in which the Android side's PreferenceStore reads the same files (the
 * friend-join push reads the lives of sync_prefs).
 */
class KeyValueStore(name: String) {

    enum class Key { HAS_SUBMIT_SCORES_AFTER_LOG_IN }

    private val prefs = Gdx.app.getPreferences(name)

    private fun code(text: String) = Base64Coder.encodeString(text)

    /**
     * Keys are looked up in encoded form, so an entry written under the plain key is never found.
     */
    fun getString(key: String): String? = prefs.getString(code(key), null)?.let { Base64Coder.decodeString(it) }

    /**
     * Any text other than "true", ignoring case, reads as false rather than defValue; only a
     * missing key gives defValue.
     */
    fun getBoolean(key: String, defValue: Boolean) = getString(key)?.toBoolean() ?: defValue

    fun get(key: String, defValue: Boolean) = getBoolean(key, defValue)

    fun get(key: String, defValue: Int) = getInt(key, defValue)

    fun getFloat(key: String, defValue: Float) = getString(key)?.toFloatOrNull() ?: defValue

    /**
     * A stored "12" gives 12, while a stored "1.5" gives defValue.
     */
    fun getInt(key: String, defValue: Int) = getString(key)?.toIntOrNull() ?: defValue

    /** Every entry, decoded; entries this class did not write are left out. */
    fun getAll(): Map<String, *> = prefs.get().mapNotNull { (key, value) ->
        try {
            // Values go through toString, so each entry's text form is what gets decoded.
            Base64Coder.decodeString(key) to Base64Coder.decodeString(value.toString())
        } catch (e: IllegalArgumentException) {
            null
        }
    }.toMap()

    fun put(key: String, value: Boolean) = put(key, value.toString())

    fun put(key: String, value: Float) = put(key, value.toString())

    fun put(key: String, value: Int) = put(key, value.toString())

    fun put(key: String, value: String) {
        prefs.putString(code(key), code(value))
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = if (value == null) prefs.remove(code(key)) else put(key, value)

    /**
     * Nothing reaches disk until this runs. save, commit and flush are the same call.
     */
    fun save() = prefs.flush()

    fun commit() = save()

    fun flush() = save()
}
