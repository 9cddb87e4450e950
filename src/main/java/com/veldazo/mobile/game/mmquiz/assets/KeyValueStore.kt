package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx

/** A named libGDX preferences file, read and written as it is (no encoding). */
class KeyValueStore(name: String) {

    enum class Key { HAS_SUBMIT_SCORES_AFTER_LOG_IN }

    private val prefs = Gdx.app.getPreferences(name)

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun get(key: String, defValue: Boolean) = getBoolean(key, defValue)

    fun get(key: String, defValue: Int) = getInt(key, defValue)

    fun getFloat(key: String, defValue: Float) = prefs.getFloat(key, defValue)

    fun getInt(key: String, defValue: Int) = prefs.getInteger(key, defValue)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getAll(): Map<String, *> = prefs.get()

    fun put(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
    }

    fun put(key: String, value: Float) {
        prefs.putFloat(key, value)
    }

    fun put(key: String, value: Int) {
        prefs.putInteger(key, value)
    }

    fun put(key: String, value: String) {
        prefs.putString(key, value)
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = if (value == null) prefs.remove(key) else put(key, value)

    fun save() = prefs.flush()

    fun commit() = save()

    fun flush() = save()
}
