/*
 * Builds the body of an achievement tile on the result screen. The body is a vertical group with
 * the achievement icon on top and a status element below it. The status is an "unlocked" caption
 * once the achievement's current count reaches its target, and a progress bar otherwise. Every
 * size is the density times the unit scale times the tile's scale, so the tile grows and shrinks
 * as one piece. Each call to createContent builds new actors and keeps no state between calls.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.veldazo.mobile.game.mmquiz.achievement.Achievement
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.elements.SimpleProgressBar
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class AchievementsTile(width: Float, private val achievement: Achievement<*>) :
    GenericTile(width, achievement.name, false) {
    override fun createContent(): Actor {
        val group = VerticalGroup()

        val tileImage: Actor = UiFactory
            .createSpriteImage(
                Assets.instance().tileAchievement,
                ScreenMetrics.display.density * ScreenMetrics.unitScale * 47f * scale
            )
        val tileContainer = Container<Actor>(tileImage)
        // The container takes the sprite's scaled size as its preferred size, so the vertical
        // group lays out the icon at exactly that size.
        tileContainer.prefSize(tileContainer.actor.width, tileContainer.actor.height)
        tileContainer.padTop(ScreenMetrics.display.density * ScreenMetrics.unitScale * 3f * scale)
        group.addActor(tileContainer)
        // Reaching the target or going past it both count as unlocked: current 5 of target 5 shows
        // the caption, and current 4 of 5 shows the bar.
        val status: Actor = if (achievement.current >= achievement.target) {
            val label: Actor = UiFactory
                .createLabel(
                    Translations.instance().getString("unlocked"),
                    ScreenMetrics.display.density * ScreenMetrics.unitScale * 14f * scale,
                    colorYellow
                )
            val labelContainer = Container<Actor>(label)
            labelContainer.prefSize(labelContainer.actor.width, labelContainer.actor.height)
            labelContainer.padTop(ScreenMetrics.display.density * ScreenMetrics.unitScale * 7f * scale)
            labelContainer
        } else {
            val progressBar: SimpleProgressBar = SimpleProgressBar(
                Color.valueOf("303042"), colorYellow
            )
            // Starts the bar at the achievement's progress value; this code applies no range check
            // to that value.
            progressBar.reset(achievement.progress, 0.2f)
            val progressContainer = Container<Actor>(progressBar)
            progressContainer.prefSize(progressContainer.actor.width, progressContainer.actor.height)
            progressContainer.padTop(ScreenMetrics.display.density * ScreenMetrics.unitScale * 7f * scale)
            // This width and the height on the next line override the preferred size taken from
            // the bar. The bar then spans the tile width less the padding on both sides, at a
            // fixed height of 10 scaled units.
            progressContainer.prefWidth(tileWidth - 2 * padding)
            progressContainer.prefHeight(ScreenMetrics.display.density * ScreenMetrics.unitScale * 10f * scale)
            progressContainer
        }
        group.addActor(status)

        return group
    }
}
