/*
 * Lists every achievement from AchievementRegistry, in the registry's order, as fixed-height
 * AchievementRow lines in a scroll pane. The rows are built once, when the view is created.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.achievement.AchievementRegistry
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/** The achievements tab: every achievement of the registry, in its order, with the player's progress. */
class AchievementsView : BaseTable() {
    init {
        val list = Table().top()
        AchievementRegistry.getAll().forEach {
            // Each row fills the width, and padBottom spaces it from the next row. row() ends the
            // line, so the achievements stack vertically.
            list.add(AchievementRow(it)).expandX().fillX().height(Dimen.ACHIEVEMENT_ROW_HEIGHT.hp)
                    .padBottom(Dimen.ACHIEVEMENT_ROW_PAD_BOTTOM.hp).row()
        }
        add(ScrollPane(list, ScrollPane.ScrollPaneStyle())).expand().fill().pad(Dimen.STANDARD_PADDING.hp)
    }
}
