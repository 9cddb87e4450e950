/*
 * Builds and hands out a fixed set of fifteen achievements: five types, three tiers each, with
 * both numeric arguments rising per tier and names looked up through Translations. getAll
 * initializes lazily on first use and returns a read-only view of the shared list. Each
 * Achievement constructor registers the new instance with EventBus, so every initialize call puts
 * fresh instances on the bus.
 */
package com.veldazo.mobile.game.mmquiz.achievement

import com.veldazo.mobile.game.mmquiz.achievement.types.BeatenPlayersAchievement
import com.veldazo.mobile.game.mmquiz.achievement.types.CorrectAnswerAchievement
import com.veldazo.mobile.game.mmquiz.achievement.types.FirstPlaceAchievement
import com.veldazo.mobile.game.mmquiz.achievement.types.HintUsedAchievement
import com.veldazo.mobile.game.mmquiz.achievement.types.WrongAnswerAchievement
import com.veldazo.mobile.game.mmquiz.assets.Translations
import java.util.Collections

/**
 * Keeps registry of all achievements.
 */
object AchievementRegistry {

    private val instances = ArrayList<Achievement<*>>()

    /**
     * Set only at the end of initialize, so if a pass throws partway, the next getAll runs
     * initialize again.
     */
    private var initialized = false

    /**
     * Registers all possible achievements, replacing any registered before.
     */
    @JvmStatic
    fun initialize() {
        // Clearing first keeps repeated calls from duplicating entries in the list.
        instances.clear()

        // Names are resolved here, once, so they stay in the language that was active when
        // initialize ran.
        instances.add(CorrectAnswerAchievement(20f, 5, Translations.instance().getString("achievement_name_student"), "trophy_brown"))
        instances.add(CorrectAnswerAchievement(200f, 20, Translations.instance().getString("achievement_name_alumnus"), "trophy_silver"))
        instances.add(CorrectAnswerAchievement(500f, 50, Translations.instance().getString("achievement_name_professor"), "trophy_gold"))
        instances.add(FirstPlaceAchievement(3f, 10, Translations.instance().getString("achievement_name_pretender"), "trophy_brown"))
        instances.add(FirstPlaceAchievement(50f, 50, Translations.instance().getString("achievement_name_victor"), "trophy_silver"))
        instances.add(FirstPlaceAchievement(100f, 100, Translations.instance().getString("achievement_name_legend"), "trophy_gold"))
        instances.add(HintUsedAchievement(3f, 10, Translations.instance().getString("achievement_name_smartypants"), "trophy_brown"))
        instances.add(HintUsedAchievement(50f, 25, Translations.instance().getString("achievement_name_hotshot"), "trophy_silver"))
        instances.add(HintUsedAchievement(100f, 50, Translations.instance().getString("achievement_name_giant"), "trophy_gold"))
        instances.add(WrongAnswerAchievement(20f, 20, Translations.instance().getString("achievement_name_brianiac"), "trophy_brown"))
        instances.add(WrongAnswerAchievement(100f, 50, Translations.instance().getString("achievement_name_bright_spark"), "trophy_silver"))
        instances.add(WrongAnswerAchievement(500f, 100, Translations.instance().getString("achievement_name_wiseacre"), "hint_eliminate_wrong"))
        instances.add(BeatenPlayersAchievement(500f, 20, Translations.instance().getString("achievement_name_private_soldier"), "trophy_brown"))
        instances.add(BeatenPlayersAchievement(2000f, 50, Translations.instance().getString("achievement_name_lieutenant"), "trophy_silver"))
        instances.add(BeatenPlayersAchievement(10000f, 100, Translations.instance().getString("achievement_name_general"), "trophy_gold"))

        initialized = true
    }

    fun getAll(): List<Achievement<*>> {
        if (!initialized) {
            initialize()
        }

        // The view wraps the live list, so a later initialize also changes what earlier callers
        // hold.
        return Collections.unmodifiableList(instances)
    }
}
