/*
 * Builds the current player's profile screen when it is shown. A side navigation is created and
 * registered on the event bus. A full-screen root table is filled with a translated top bar and a
 * five-tab view, and the root is added to the stage. Tab contents are built lazily on first access
 * and reused afterwards. Back navigation runs a caller-supplied action if one was set, otherwise
 * it switches to MainScreen, and dispose unregisters the side navigation before base cleanup.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.SideNavigation
import com.veldazo.mobile.game.mmquiz.screens.elements.Tab
import com.veldazo.mobile.game.mmquiz.screens.elements.TabAdapter
import com.veldazo.mobile.game.mmquiz.screens.elements.TabView
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements.AchievementsView
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.friends.FriendsView
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview.PlayerOverviewView
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings.SettingsView
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.superplayer.SuperPlayer
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * initialTab is handed straight to TabView as the starting index; content indices run 0 to 4.
 */
class ProfileScreen constructor(private val initialTab: Int = 0) : AbstractScreen() {

    /**
     * Stays null until onShowScreen runs.
     */
    private var sideNavigation: SideNavigation? = null
    private var backAction: (() -> Unit)? = null

    /**
     * Each tab's content is created once, on first access, so returning to a tab shows the same
     * instance with whatever state it kept.
     */
    private val achievementsView: AchievementsView by lazy { AchievementsView() }
    private val playerOverviewTabContent: PlayerOverviewView by lazy { PlayerOverviewView() }
    private val friendsTab: FriendsView by lazy { FriendsView() }
    private val superPlayer: SuperPlayer by lazy { SuperPlayer() }
    private val settingsTabContent: SettingsView by lazy { SettingsView() }

    override fun onShowScreen() {
        sideNavigation = SideNavigation(stage, game, this::class.java)
        // Paired with the unregister in dispose(); a new SideNavigation is registered on every show.
        EventBus.register(sideNavigation!!)

        val root = Table()
        root.setFillParent(true)
        root.top()

        root.background = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144"))
        root.width = virtualWidth.toFloat()

        val topBarText = Translations.getInstance().getString("profile_screen_top_bar_label")
        root.add(TopBar(topBarText, "f52853")).expandX().fillX().height(Dimen.TOP_BAR_HEIGHT.hp).row()

        // Header order must match getTab's index order so each label and icon sits over its own
        // content; index 4 and anything above it get the settings header through the else branch.
        val tabs: Array<Tab> = Array(5) { i ->
            when (i) {
                0 -> createTab(Translations.getInstance().getString("overview"), Assets.instance().overviewTabIcon)
                1 -> createTab(Translations.getInstance().getString("friends"), Assets.instance().friendsTabIcon)
                2 -> createTab(Translations.getInstance().getString("achievements"), Assets.instance().achievementsTabIcon)
                3 -> createTab(Translations.getInstance().getString("super_player"), Assets.instance().superPlayerTabsIcon)
                else -> createTab(Translations.getInstance().getString("settings"), Assets.instance().settingsIcon)
            }
        }
        // Any index beyond 4 yields an empty Stack, so an extra header would show blank content
        // instead of failing.
        root.add(TabView(object : TabAdapter() {
            override fun getTab(index: Int): Actor {
                return when (index) {
                    0 -> playerOverviewTabContent
                    1 -> friendsTab
                    2 -> achievementsView
                    3 -> superPlayer
                    4 -> settingsTabContent
                    else -> Stack()
                }
            }
        }, initialTab, *tabs)).spaceBottom(Dimen.PROFILE_SCREEN_TAB_SPACE.hp).expandX().fillX().row()

        stage.addActor(root)
    }

    private fun createTab(text: String, icon: TextureAtlas.AtlasRegion): Tab {
        return Tab(text, icon)
    }

    override fun onBack() {
        // A set backAction always wins over the default return to MainScreen.
        if (null != backAction) {
            backAction?.let { it() }
        } else {
            changeScreen(MainScreen())
        }
    }

    override fun dispose() {
        // Balances the register in onShowScreen.
        EventBus.unregister(sideNavigation)
        super.dispose()
    }

    /**
     * Each call replaces the previous action, and nothing clears it, so once it is set onBack
     * never falls back to MainScreen.
     */
    fun setBackAction(action: () -> Unit) {
        backAction = action
    }
}
