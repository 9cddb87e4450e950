/*
 * Stores strings in SharedPreferences, in "game_prefs" unless another file name is given. By
 * default, save Base64-encodes both key and value, and read encodes the key and decodes the value.
 * init must be called with a Context before either, since both use the lateinit context. Callers
 * passing encode = false or decode = false must do so on both sides, because plain and encoded
 * entries live under different keys.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.content.Context
import com.badlogic.gdx.utils.Base64Coder

object ScreenMetrics {

    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun save(key: String, value: String, prefsName: String = "game_prefs", encode: Boolean = true) {
        var storedValue = value
        var storedKey = key
        if (encode) {
            storedValue = Base64Coder.encodeString(storedValue)
        }
        if (encode) {
            storedKey = Base64Coder.encodeString(storedKey)
        }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(storedKey, storedValue).apply()
    }

    @JvmStatic
    fun load(key: String, defaultValue: String, prefsName: String = "game_prefs") = read(key, defaultValue, prefsName)

    @JvmStatic
    fun read(key: String, defaultValue: String, prefsName: String = "game_prefs", decode: Boolean = true): String {
        val pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        var result = defaultValue
        if (decode) {
            try {
                val value = pref.getString(Base64Coder.encodeString(key), null)
                if (value != null) {
                    result = Base64Coder.decodeString(value)
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }

        } else {
            // Plain lookup: a missing key yields the default as given.
            result = pref.getString(key, defaultValue)!!
        }
        return result
    }
}

/** The name the messaging service and the question reminder use for this store. */
typealias PreferenceStore = ScreenMetrics
