package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.f.a.b.m
import com.badlogic.gdx.f.a.b_2
import com.badlogic.gdx.graphics.Color
import com.veldazo.mobile.game.mmquiz.achievement.Achievement
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.elements.SimpleProgressBar
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class AchievementsTile(width: Float, private val achievement: Achievement<*>) :
    GenericTile(width, achievement.name, false) {
    override fun createContent(): b_2 {
        val group = m()

        // Sizes are design units times display density, unitScale and the tile's scale, so 47f
        // grows with all three.
        val tileImage: b_2 = UiFactory
            .createSpriteImage(
                Assets.instance().tileAchievement,
                ScreenMetrics.display.density * ScreenMetrics.unitScale * 47f * scale
            )
        val tileContainer = com.badlogic.gdx.f.a.b.b_2<b_2>(tileImage)
        tileContainer.b(tileContainer.a_5.width, tileContainer.a_5.height)
        tileContainer.j(ScreenMetrics.display.density * ScreenMetrics.unitScale * 3f * scale)
        group.addActor(tileContainer)
        // A current count at or above the target shows the unlocked label in place of a progress
        // bar, so overshooting the target still counts as unlocked.
        val status: b_2 = if (achievement.current >= achievement.target) {
            val label: b_2 = UiFactory
                .createLabel(
                    Translations.instance().getString("unlocked"),
                    ScreenMetrics.display.density * ScreenMetrics.unitScale * 14f * scale,
                    colorYellow
                )
            val labelContainer = com.badlogic.gdx.f.a.b.b_2<b_2>(label)
            labelContainer.b(labelContainer.a_5.width, labelContainer.a_5.height)
            labelContainer.j(ScreenMetrics.display.density * ScreenMetrics.unitScale * 7f * scale)
            labelContainer
        } else {
            val progressBar: SimpleProgressBar = SimpleProgressBar(
                Color.valueOf("303042"), colorYellow
            )
            progressBar.reset(achievement.progress, 0.2f)
            val progressContainer = com.badlogic.gdx.f.a.b.b_2<b_2>(progressBar)
            progressContainer.b(progressContainer.a_5.width, progressContainer.a_5.height)
            progressContainer.j(ScreenMetrics.display.density * ScreenMetrics.unitScale * 7f * scale)
            // The value is the tile width less the padding on both sides.
            progressContainer.e(tileWidth - 2 * padding)
            progressContainer.f(ScreenMetrics.display.density * ScreenMetrics.unitScale * 10f * scale)
            progressContainer
        }
        group.addActor(status)

        return group
    }
}
