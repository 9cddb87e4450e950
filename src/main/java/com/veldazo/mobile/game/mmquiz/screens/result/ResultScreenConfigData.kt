/*
 * Bundles the room, per-question results and unlocked achievements for the result screen, with
 * sound and animation switches that default to off.
 */
package com.veldazo.mobile.game.mmquiz.screens.result

import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.garbevik.multiplayer.to.RoomTO

data class ResultScreenConfigData(
    val roomTO: RoomTO,
    val questionResultInfos: List<QuestionResultInfo>,
    val achievementUnlockedEvents: List<AchievementHolder>,
    val playSound: Boolean = false,
    val runAnims: Boolean = false)
