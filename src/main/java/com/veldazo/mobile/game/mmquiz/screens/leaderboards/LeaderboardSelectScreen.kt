/*
 * Shows a scrollable list of leaderboard categories: a fixed TOTAL row first, then one row for
 * each SuperCategory value in enum order. Each row is an icon and a translated label on a tinted
 * background. Tapping a row resets TabsConfig and opens LeaderboardScreen for that category, so
 * the new screen starts on the overall tab. Back goes to MainScreen.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.to.category.SuperCategory
import java.util.Locale

class LeaderboardSelectScreen : AbstractScreen() {

    override fun onShowScreen() {
        val table = Table()
        table.defaults().align(Align.center)
        table.top()
        table.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144")))

        // The TOTAL row takes its own fixed color and trophy icon instead of category data.
        addRow("TOTAL", "3d3d55", table, "icon_trophy")
        SuperCategory.values().forEach {
            addRow(it.name, it.color, table, "category_icon_${it.name.lowercase(Locale.getDefault())}")
        }

        val scrollPane = UiFactory.createScrollPane(table)
        scrollPane.setFillParent(true)
        stage.addActor(scrollPane)
    }

    /**
     * Builds one tappable row and appends it to table. name sets both the translation key
     * ("super_cat_" + name) and the category of the screen opened on tap.
     */
    private fun addRow(name: String, color: String, table: Table, iconRegionName: String) {
        val row = HorizontalGroup()
        val label = UiFactory.createWrappedLabel(
            Translations.instance().getString("super_cat_$name"),
            Dimen.LEADERBOARD_SELECT_LIST_FONT_SIZE.hp
        )
        label.setOffset()
        val icon = UiFactory.createSpriteImage(
            Assets.instance().findRegionByName(iconRegionName),
            Dimen.LEADERBOARD_SELECT_LIST_ICON_HEIGHT.hp
        )
        val iconContainer = Container(icon)
        // Sizes the container to the scaled icon so the row keeps the icon's size.
        iconContainer.prefSize(icon.width, icon.height)
        val labelContainer = Container(label)
        labelContainer.padLeft(Dimen.STANDARD_PADDING.hp)
        row.addActor(iconContainer)
        row.addActor(labelContainer)
        val wrapContainer = Container(row)
        // Any '#' is removed before the color text is parsed, so "#3d3d55" and "3d3d55" give the
        // same tint.
        wrapContainer.setBackground(
            UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf(color.replace("#", ""))),
            true
        )
        // Each row fills the table width at a fixed height and then ends its table row, so the
        // rows stack vertically.
        table.add(wrapContainer).fill().expandX().height(Dimen.LEADERBOARD_SELECT_LIST_ROW_HEIGHT.hp).center()
        table.row()

        // Touch must be enabled for the click listener to get input. Every row is given the same
        // actor name.
        wrapContainer.touchable = Touchable.enabled
        wrapContainer.name = "LeaderboardSelectionScreen-wrapContainer"
        wrapContainer.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Resetting first makes the new screen open on the overall tab with the overall
                // period.
                TabsConfig.resetSelection()
                changeScreen(LeaderboardScreen(name, color))
            }
        })
    }

    override fun onBack() {
        changeScreen(MainScreen())
    }
}
