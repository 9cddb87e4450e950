package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Base64Coder

object GamePrefs {

    private val prefs get() = Gdx.app.getPreferences("game_prefs")

    /** This store, for callers that read it as a field. */
    @JvmField val instance = this

    enum class PrefKey {
        JOINED_PLAYERS_IDS_TO_PROCESS,
        FORCE_LIVE_RENEW_FROM_FRIEND,
        IS_STORAGE_PERMISSION_DENIED_FOREVER,
        IS_STORAGE_PERMISSION_GRANTED,
        HAS_ASKED_FOR_STORAGE_PERMISSION,
        NO_OF_FACEBOOK_FRIENDS_THAT_PLAYED_GAME,
        DEVICE_GCM_ID,
        TIME_INTERVAL_EVENT,
        CALL_INTERVAL_EVENT,
        FACEBOOK_PROFILE_ID,
        FACEBOOK_PROFILE_PICTURE,
        FACEBOOK_PROFILE_NAME,
        IS_CONNECTED_WITH_FACEBOOK,
        HAS_GRAVATAR_IMAGE,
        LAST_GRAVATR_IMAGE_CHECK_TIME,
        RESULT_SCREEN_SHOW_COUNT,
        WAS_LEADERBOARD_SCREEN_SHOWN,
        WAS_RATE_POPUP_SHOWN,
        WON_SUPERCATEGORIES,
        AVATAR_PRIORITY_FORMAT,
        HAS_SET_AVATAR_ON_SERVER,
        LARGE_AVATAR_IMAGE_SIZE,
        SMALL_AVATAR_IMAGE_SIZE,
        NO_OF_RATE_BUTTONS_LABEL_SHOW_TIME,
        WAS_PERFORMANCE_TEST_RUN,
        PERFORMANCE_TEST_RESULT,
        CAN_SHOW_ADDS,
        ADD_MISSING_ANSWERS_BLACKLISTED_IDS,
        QUESTIONS_WITH_FILLED_ANSWERS,
        ALREADY_ACCEPTED_QUESTIONS
    }

    @JvmStatic
    fun get(key: String, defValue: String?): String? {
        // Keys are stored in the form Base64Coder.encodeString returns, so a read must transform the key the same way
        // put does.
        val codedKey = Base64Coder.encodeString(key)
        val codedValue = prefs.getString(codedKey, defValue)

        // if nothing found or we have default value return this
        if (codedValue == null || codedValue == defValue) {
            return defValue
        }

        return try {
            // If Base64Coder.decodeString throws, the caller gets null, not defValue.
            Base64Coder.decodeString(codedValue)
        } catch (ex: Exception) {
            null
        }
    }

    @JvmStatic
    fun clear() {
        // The change and its flush go to one Preferences object: Android's backend hands out a new
        // one, with its own pending changes, on each getPreferences.
        with(prefs) {
            clear()
            flush()
        }
    }

    @JvmStatic
    fun put(key: String, value: String?) {
        // A null value is stored as null without passing through Base64Coder.encodeString.
        with(prefs) {
            putString(Base64Coder.encodeString(key), if (value == null) null else Base64Coder.encodeString(value))
            flush()
        }
    }

    fun getString(key: String, defValue: String?): String? {
        return get(key, defValue)
    }

    fun getString(name: String): String? {
        return getString(name, null)
    }

    fun getString(prefKey: PrefKey, defValue: String): String? {
        return getString(prefKey.name, defValue)
    }

    fun getStringOrDefault(key: String, defValue: String?) = getString(key, defValue)

    fun putString(key: String, value: String?) = setString(key, value)

    fun setString(key: String, value: String?) {
        put(key, value)
    }

    fun setString(prefKey: PrefKey, value: String) {
        setString(prefKey.name, value)
    }

    /**
     * Reads a boolean stored in string format
     * @param key
     * @param defaultValue
     * @return stored boolean or defaultValue
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        // Any text other than "true", ignoring case, reads as false, and so does null.
        return get(key, defaultValue.toString()).toBoolean()
    }

    fun getBoolean(prefKey: PrefKey, defValue: Boolean): Boolean {
        return getBoolean(prefKey.name, defValue)
    }

    fun putBoolean(key: String, value: Boolean): GamePrefs {
        return this.apply { put(key, value.toString()) }
    }

    /**
     * Saves given value to game prefs
     * @param prefKey
     * @param value
     * @return same instance of GamePrefs for execution convenience
     */
    fun putBoolean(prefKey: PrefKey, value: Boolean): GamePrefs {
        return putBoolean(prefKey.name, value)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        // Non-numeric text, or null from a failed Base64Coder.decodeString, falls back to defaultValue.
        return get(key, defaultValue.toString())?.toIntOrNull() ?: defaultValue
    }

    fun getInt(prefKey: PrefKey, defaultValue: Int): Int {
        return getInt(prefKey.name, defaultValue)
    }

    /**
     * Saves given value to game prefs
     * @param key
     * @param value
     */
    fun putInt(key: String, value: Int) {
        put(key, value.toString())
    }

    /**
     * Saves given value to game prefs.
     * @param prefKey
     * @param value
     */
    fun putInt(prefKey: PrefKey, value: Int) {
        putInt(prefKey.name, value)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return get(key, defaultValue.toString())?.toLongOrNull() ?: defaultValue
    }

    /**
     * Gets Set<String> from game prefs by given @param prefKey dividing value by separator
     * @param prefKey
     * @return set of non-empty strings divided by separator
     */
    fun getStringSet(prefKey: PrefKey, separator: String = ";"): Set<String> {
        // Splitting "" yields one empty element, which the filter drops, so a missing key gives an
        // empty set. An element that contains the separator comes back as several elements.
        return this.getString(prefKey, "")
                ?.split(separator)
                ?.filter { it.isNotEmpty() }
                ?.toSet() ?: setOf()
    }

    /**
     * Transforms Set<> of String into single string by dividing elements for given separator and putting it by single key
     * @param prefKey
     * @param separator default is ";"
     */
    fun putStringSet(prefKey: PrefKey, strings: Set<String>, separator: String = ";") {
        // An empty set is stored as "", which getStringSet reads back as an empty set.
        setString(prefKey, strings.joinToString(separator))
    }
}
