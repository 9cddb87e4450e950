/*
 * Maps each stored setting to its preference key string. Every alias calls its main key function,
 * so changing one string changes it under all its names.
 */
package com.veldazo.mobile.game.mmquiz.assets

/**
 * Keys under which the player's account, session and settings are stored in the preferences.
 * Where callers give one key two names, both return the same key.
 */
object AccountKeys {
    /**
     * Lets Java read AccountKeys.instance as a field.
     */
    @JvmField val instance = this

    @JvmStatic fun playerIdKey() = "player_id"
    @JvmStatic fun playerId() = playerIdKey()
    @JvmStatic fun userIdKey() = playerIdKey()
    @JvmStatic fun playerTokenKey() = "player_token"
    @JvmStatic fun playerToken() = playerTokenKey()
    @JvmStatic fun username() = "username"
    @JvmStatic fun avatar() = "avatar"
    @JvmStatic fun avatarKey() = avatar()
    @JvmStatic fun password() = "password"
    @JvmStatic fun hasPassword() = "has_password"
    @JvmStatic fun guestKey() = "guest"
    @JvmStatic fun signedInKey() = "signed_in"
    @JvmStatic fun facebookToken() = "facebook_token"
    /**
     * Uses the enum constant's name, so this key stays equal to IS_CONNECTED_WITH_FACEBOOK's name.
     */
    @JvmStatic fun facebookLoggedInKey() = GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK.name
    @JvmStatic fun facebookPopupShownKey() = "facebook_popup_shown"
    @JvmStatic fun getCrashKey() = "uncaught_exception"
    @JvmStatic fun uncaughtExceptionKey() = getCrashKey()
    @JvmStatic fun getCrashReportedKey() = "crash_reported"
    @JvmStatic fun getCompareStatsKey() = "compare_stats"
    @JvmStatic fun soundEnabledKey() = "sound_enabled"
    /**
     * Notification-active and friend-join use one key, so turning one on or off does the same to
     * the other.
     */
    @JvmStatic fun notificationActiveKey() = friendJoinKey()
    @JvmStatic fun friendJoinKey() = "friend_join_notification"
    @JvmStatic fun questionReminderKey() = "question_reminder"
    @JvmStatic fun questionCheckEnabledKey() = "question_check_enabled"
    @JvmStatic fun pendingQuestionIdKey() = "pending_question_id"
    @JvmStatic fun syncKey() = "sync_enabled"
}
