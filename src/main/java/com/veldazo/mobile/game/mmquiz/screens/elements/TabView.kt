/*
 * Lays the tabs out as equal-width cells in one row and the content under them across all columns.
 * Clicking a tab calls select with its index. select recolours every tab and asks the adapter for
 * the content each time, so the adapter decides whether a tab's content is new or reused.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * A row of tabs over the content of the selected one, which the adapter gives each time a tab is
 * selected. The selected tab takes the screen's background and white text; the others keep Tab's
 * own colors.
 */
class TabView(private val adapter: TabAdapter, initialIndex: Int, private vararg val tabs: Tab) : Table() {
    private val content = Container<com.badlogic.gdx.scenes.scene2d.Actor>().fill().top()

    /**
     * Starts at -1 so the constructor's select(initialIndex) always passes the same-index check,
     * and select(0) at start still builds tab 0.
     */
    private var selectedIndex = -1

    init {
        tabs.forEachIndexed { index, tab ->
            tab.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) = select(index)
            })
            add(tab).expandX().fillX().uniformX()
        }
        row()
        add(content).colspan(tabs.size).expand().fill()
        select(initialIndex)
    }

    fun select(index: Int) {
        if (index == selectedIndex) return
        selectedIndex = index
        tabs.forEachIndexed { i, tab ->
            if (i == index) {
                tab.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().panelRegion, Color.valueOf("313144")), true)
                tab.label.color = Color.WHITE
                tab.icon.color = Color.WHITE
            } else {
                tab.applyColors()
            }
        }
        // setActor replaces the previous tab's content in the single container.
        content.setActor(adapter.getTab(index))
    }
}
