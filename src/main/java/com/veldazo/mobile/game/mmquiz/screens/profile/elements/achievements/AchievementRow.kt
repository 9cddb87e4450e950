/*
 * Lays out a fixed-height row of three cells. The first holds the icon. The second is a
 * left-aligned column of name and description that takes the spare width. The third shows the
 * percentage above the reward and coin icon.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements

import com.badlogic.gdx.graphics.Color
import com.veldazo.mobile.game.mmquiz.achievement.Achievement
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * One achievement: its trophy, name and description, its progress in percent (yellow once unlocked) and the coins it
 * rewards.
 */
class AchievementRow(achievement: Achievement<*>) : BaseTable() {
    init {
        background = UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("2c2c3d"))
        pad(Dimen.STANDARD_PADDING.hp)
        // Unlocked means current has reached target, so current 10 of target 10 counts. Only then
        // does the percentage take the highlight color.
        val unlocked = achievement.current >= achievement.target
        add(UiFactory.createSpriteImage(Assets.instance().findRegion(achievement.iconRegionName), Dimen.ACHIEVEMENT_ROW_ICON_WIDTH.hp))
                .width(Dimen.ACHIEVEMENT_ROW_ICON_WIDTH.hp)
        add(BaseTable().apply {
            add(UiFactory.createWrappedLabel(achievement.displayName, Dimen.ACHIEVEMENT_ROW_DISPLAY_NAME_TEXT_SIZE.hp)).left().row()
            add(UiFactory.createWrappedLabel(achievement.description, Dimen.ACHIEVEMENT_ROW_DISPLAY_DESC_TEXT_SIZE.hp, Color.valueOf("9a9ab5"))
                    .apply { setWrap(true) }).left().expandX().fillX()
        }).expandX().fillX().padLeft(Dimen.STANDARD_PADDING.hp)
        add(BaseTable().apply {
            // progress is scaled and truncated rather than rounded, so 0.996 shows 99%.
            add(UiFactory.createWrappedLabel("${(achievement.progress * 100).toInt()}%", Dimen.ACHIEVEMENT_ROW_DISPLAY_PERCENTAGE_TEXT_SIZE.hp,
                    if (unlocked) Color.valueOf("ffd200") else Color.WHITE)).colspan(2).right().row()
            add(UiFactory.createWrappedLabel("+${achievement.reward}", Dimen.ACHIEVEMENT_ROW_DISPLAY_DESC_TEXT_SIZE.hp))
                    .padTop(Dimen.ACHIEVEMENT_ROW_REWARD_TEXT_PAD_TOP.hp).spaceRight(Dimen.ACHIEVEMENT_ROW_REWARD_TEXT_SPACE_RIGHT.hp)
            add(UiFactory.createSpriteImage(Assets.instance().coinsIcon, Dimen.ACHIEVEMENT_ROW_COINS_ICON_HEIGHT.hp))
        }).padLeft(Dimen.STANDARD_PADDING.hp)
        height = Dimen.ACHIEVEMENT_ROW_HEIGHT.hp
    }
}
