/*
 * Builds the leaderboard screen for one category. The screen has a top bar with the translated
 * category title and icon, and below it a two-tab view whose tabs each build a
 * LeaderboardWithTimeTab. The active tab is kept in the shared TabsConfig object, which picks the
 * starting tab and is updated each time a tab is built. Back navigation returns to the result
 * screen when resultConfig was given, and to the category list otherwise.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.ScreenChangeEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.SideNavigation
import com.veldazo.mobile.game.mmquiz.screens.elements.Tab
import com.veldazo.mobile.game.mmquiz.screens.elements.TabAdapter
import com.veldazo.mobile.game.mmquiz.screens.elements.TabView
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements.LeaderboardWithTimeTab
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements.LeaderboardsCachedDataRepository
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreenConfigData
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreenNew
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.squareup.otto.Subscribe
import java.util.Locale

class LeaderboardScreen(
    val name: String,
    private val colorString: String,
    val resultConfig: ResultScreenConfigData? = null,
) : AbstractScreen() {

    /**
     * Color text with every '#' removed, passed on to TopBar and the tabs; for example "#3d3d55"
     * becomes "3d3d55".
     */
    private val color: String = colorString.replace("#", "")
    /**
     * Created and registered on the event bus in onShowScreen, and unregistered in dispose, so
     * onShowScreen must have run before dispose.
     */
    private lateinit var sideNavigation: SideNavigation

    override fun onShowScreen() {
        val table = Table()
        table.setFillParent(true)
        table.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144")))
        table.top()

        // The translation key and atlas region both come from name: a name FOO gives key
        // "super_cat_FOO" and region "category_icon_foo", lowercased in the default locale.
        table.add(
            TopBar(
                Translations.instance().getString("super_cat_$name"),
                color,
                Assets.instance().findRegionByName("category_icon_${name.lowercase(Locale.getDefault())}"),
                true
            )
        )
            .top().expandX().fillX()
            .height(Dimen.GAME_SCREEN_TOP_BAR_HEIGHT.hp)
            .row()

        val adapter = object : TabAdapter() {
            override fun getTab(index: Int): Actor {
                // Position 0 maps to the overall tab and every other position to the month tab.
                // The chosen value is written to TabsConfig.selectedTab before the tab actor is
                // created.
                val tabIndex =  when (index) {
                    0 -> TabsConfig.getOverallTab()
                    else -> TabsConfig.getMonthTab()
                }

                TabsConfig.selectedTab = tabIndex
                return LeaderboardWithTimeTab(game, name, color, GamePrefs.getString(AccountKeys.playerIdKey()) ?: "")
            }
        }
        // Reopens on the tab that TabsConfig last recorded: the overall tab gives position 0 and
        // anything else gives position 1. After resetSelection this is 0.
        val initialTabIndex =
            if (TabsConfig.selectedTab == TabsConfig.getOverallTab()) 0 else 1

        val tabView = TabView(
            adapter,
            initialTabIndex,
            Tab(Translations.instance().getString("overall"), Assets.instance().overallTabIcon),
            Tab(Translations.instance().getString("month"), Assets.instance().monthTabIcon)
        )
        table.add(tabView)
            .expand().fill()
            .row()

        sideNavigation = SideNavigation(stage = stage, game = game, fromScreen = javaClass)

        EventBus.register(sideNavigation)
        stage.addActor(table)
    }

    override fun show() {
        GamePrefs.putBoolean(GamePrefs.PrefKey.WAS_LEADERBOARD_SCREEN_SHOWN, true)
        super.show()
        // The action passed in does nothing. Only a successful result matters, and it animates
        // this screen out and then switches to MainScreen.
        FacebookSession.execute(
            action = { },
            onSuccess = {
                animatePopupOut { Game.switchScreen(MainScreen()) }
            }
        )
    }

    /**
     * Any ScreenChangeEvent received here plays the popup-out animation, then rebuilds this screen
     * with the same name, color and result configuration.
     */
    @Subscribe
    fun onSignInEvent(signInEvent: ScreenChangeEvent) = animatePopupOut {
        game.setScreen(LeaderboardScreen(name, color, resultConfig))
    }

    /**
     * Unregisters the navigation handler first, then releases ScreenMetrics and shuts down the
     * cached leaderboard repository, all before the base cleanup runs.
     */
    override fun dispose() {
        EventBus.unregister(sideNavigation)
        ScreenMetrics.dispose()
        LeaderboardsCachedDataRepository.shutdown()
        super.dispose()
    }

    override fun onBack() {
        // When the screen was opened from a result screen, back returns there with the same
        // configuration; otherwise it goes to the category list.
        if(resultConfig != null) {
            changeScreen(ResultScreenNew(game, resultConfig))
        } else{
            changeScreen(LeaderboardSelectScreen())
        }
    }
}
