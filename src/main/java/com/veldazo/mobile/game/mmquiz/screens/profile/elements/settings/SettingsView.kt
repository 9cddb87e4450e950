/*
 * Builds the settings tab as a list of section titles, tappable action rows and toggle rows inside
 * a vertical-only scroll pane. build() clears and refills the content table, so it can run again
 * to reflect a changed account state. The password popup triggers this through its callback. Each
 * toggle row is given a preference key and a default, plus an optional callback for settings that
 * must take effect immediately.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.elements.AddFacebookPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.ChangePasswordPopup
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * The settings tab. Account: set or change the password, and link Facebook while it isn't. Toggles, each with the
 * default its reader takes: sound (SoundPlayer, told at once), notifications when a friend joins (the push), the
 * question reminder (the reminder alarm), the check of submitted questions (QuestionCheckService), and comparing
 * answer rates on profiles (CategoryStatistics). It scrolls when taller than its place.
 */
class SettingsView : BaseTable() {
    /**
     * The one table that build() empties and refills. The scroll pane keeps pointing at it across
     * rebuilds.
     */
    private val content = Table().top()

    init {
        add(ScrollPane(content, ScrollPane.ScrollPaneStyle()).apply { setScrollingDisabled(true, false) }).expand().fill()
        build()
    }

    private fun build() {
        // Clearing first keeps a rebuild from appending a second copy of every row.
        content.clearChildren()
        section("settings_account")
        // The label depends on whether a password is stored: "change_password" if one exists,
        // "set_password" otherwise.
        val passwordKey = if (GamePrefs.getBoolean(AccountKeys.hasPassword())) "change_password" else "set_password"
        // The popup's callback rebuilds the list on the main thread. After a password is set, the
        // row then reads "change_password".
        action(passwordKey) { ChangePasswordPopup { runOnMainThread { build() } } }
        // The Facebook action is only added while not logged in, and this is checked only when
        // build() runs.
        if (!FacebookSession.isLoggedIn()) action("sing_in_with_facebook") { AddFacebookPopup() }
        section("settings_sound")
        // Only the sound toggle has a callback, so SoundPlayer picks up the change immediately.
        // The other toggles only store their value under their key.
        toggle(ToggleSettingRow(text("settings_sound_effects"), AccountKeys.soundEnabledKey(), true) { SoundPlayer.instance.soundEnabled = it })
        section("settings_notifications")
        toggle(ToggleSettingRow(text("settings_friend_joined"), AccountKeys.friendJoinKey(), false))
        toggle(ToggleSettingRow(text("settings_question_reminder"), AccountKeys.questionReminderKey(), false))
        toggle(ToggleSettingRow(text("settings_question_check"), AccountKeys.questionCheckEnabledKey(), false))
        section("settings_statistics")
        toggle(ToggleSettingRow(text("settings_compare_stats"), AccountKeys.getCompareStatsKey(), false))
    }

    private fun text(key: String) = Translations.getInstance().getString(key)

    private fun section(key: String) {
        // Each section title is a full-width row with a fixed height and a dark tinted background.
        content.add(SectionTitleRow(text(key), Color.valueOf("3d3d55"))).expandX().fillX().height(Dimen.SETTINGS_SECTION_TITLE_HEIGHT.hp).row()
    }

    private fun toggle(row: ToggleSettingRow) {
        content.add(row).expandX().fillX().height(Dimen.SETTINGS_ROW_HEIGHT.hp).row()
    }

    /**
     * The popup is passed as a factory and called on each tap, so every tap opens a new popup
     * instance.
     */
    private fun action(key: String, popup: () -> PopupContent) {
        content.add(Table().apply {
            add(UiFactory.createTextLabel(text(key), Dimen.SETTINGS_NAME_TEXT_SIZE.hp)).expandX().left().padLeft(Dimen.STANDARD_PADDING.hp)
            touchable = Touchable.enabled
            // The name "SettingsView-<key>" makes each action row findable by its key.
            name = "SettingsView-$key"
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    Game.getCurrentScreen()?.showPopup(popup())
                }
            })
        }).expandX().fillX().height(Dimen.SETTINGS_ROW_HEIGHT.hp).row()
    }
}
