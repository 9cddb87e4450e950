/*
 * Keeps one Table on the stage for the life of the screen and slides it between off-screen left
 * and x = 0 with scene2d actions, with isOpen holding the state. Each entry keeps the screen class
 * it would open and compares it with fromScreen when tapped. Screen entries switch through
 * Gdx.app.postRunnable. Popup entries post a PopupEvent on the EventBus. open and close can be
 * called in any order, because each one first clears the slide that is running.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.Invitation
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.add.question.AddQuestionScreen
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.LeaderboardSelectScreen
import com.veldazo.mobile.game.mmquiz.screens.livestats.LiveStatsScreen
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen
import com.veldazo.mobile.game.mmquiz.screens.shop.ShopPopup
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * The side menu of the screens with a hamburger button: the button's Invitation slides it in from the left, under the
 * top bar, and the next one slides it out. Its entries open the profile, the leaderboards, the live stats, the new
 * question screen, the play-with-friends popup and the shop; the entry for the screen it sits on does nothing. The
 * screen that makes it registers it on the EventBus and unregisters it when it goes.
 */
class SideNavigation(private val stage: Stage, private val game: Game, private val fromScreen: Class<*>) {
    private val menu = Table()
    /**
     * Set at the start of open and close, not when the slide ends, so a second hamburger tap
     * during a slide reverses it.
     */
    var isOpen = false
        private set

    init {
        menu.top().left().padTop(Dimen.SIDE_MENU_SPACE_HEIGHT.hp)
        menu.background = UiFactory.createTintedDrawable(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d"))
        menu.touchable = Touchable.enabled
        menu.name = "SideNavigation"
        entry("profile_screen_top_bar_label", Assets.instance().playerIcon, ProfileScreen::class.java) { switchTo { ProfileScreen() } }
        entry("leaderboards", Assets.instance().starIcon, LeaderboardSelectScreen::class.java) { switchTo { LeaderboardSelectScreen() } }
        entry("live_stats", Assets.instance().clockIcon, LiveStatsScreen::class.java) { switchTo { LiveStatsScreen() } }
        entry("add_question", Assets.instance().infoIcon, AddQuestionScreen::class.java) { switchTo { AddQuestionScreen() } }
        // An entry with a null screen class never equals fromScreen, so it opens on every screen.
        entry("play_with_friends", Assets.instance().playersIcon, null) {
            showPopup(PlayWithFriendsPopup(game, game.platform().availableMessagingApps(MessagingApp.values().toList())))
        }
        entry("shop", Assets.instance().coinsIcon, null) { showPopup(ShopPopup(game)) }
        // Hidden until the first open, which checks this flag to decide whether to start the slide
        // from off-screen.
        menu.isVisible = false
        stage.addActor(menu)
    }

    /**
     * Adds one row to menu, and rows stack in call order, so the constructor's order is the menu's
     * order from the top.
     */
    private fun entry(text: String, icon: TextureRegion, screen: Class<*>?, open: () -> Unit) {
        val iconBackground = Image(UiFactory.createTintedDrawable(Assets.instance().circle, Color.valueOf("3d3d55")))
        val iconImage = UiFactory.createSpriteImage(icon, Dimen.SIDE_MENU_ELEMENT_ICON_HEIGHT.hp)
        val row = Table()
        row.add(Stack(iconBackground, Container(iconImage))).size(Dimen.SIDE_MENU_ELEMENT_ICON_BCKG_HEIGHT.hp)
                .padLeft(Dimen.SIDE_MENU_ELEMENT_LEFT_PADDING.hp).spaceRight(Dimen.SIDE_MENU_ELEMENT_LEFT_PADDING.hp)
        row.add(UiFactory.createWrappedLabel(Translations.getInstance().getString(text), Dimen.SIDE_MENU_ELEMENT_HEIGHT.hp)).expandX().left()
        row.touchable = Touchable.enabled
        row.name = "SideNavigation-$text"
        row.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // The tap does nothing when the entry's screen is the one this menu was built for,
                // so the current screen is not rebuilt over itself.
                if (screen != fromScreen) open()
            }
        })
        menu.add(row).expandX().fillX().height(Dimen.SIDE_MENU_ELEMENT_ICON_BCKG_HEIGHT.hp).spaceBottom(Dimen.SIDE_MENU_SPACE_HEIGHT.hp).row()
    }

    /** The screen is made and shown in the next frame, after the tap that asked for it is handled. */
    private fun switchTo(screen: () -> Screen) = Gdx.app.postRunnable { game.setScreen(screen()) }

    private fun showPopup(content: PopupContent) = EventBus.post(PopupEvent(content))

    /** The hamburger button was tapped. */
    @Subscribe
    fun onHamburgerClicked(invitation: Invitation) = if (isOpen) close() else open()

    /** The menu takes the height under the top bar, sized when it opens, once the stage has its size. */
    fun open() {
        isOpen = true
        menu.clearActions()
        // The width is capped at 80% of the stage: on a stage 500 wide it is at most 400. The
        // height leaves out the top bar, so with y at 0 the menu runs from the bottom up to just
        // under the bar.
        menu.setSize(minOf(Dimen.SIDE_MENU_WIDTH.hp, stage.width * 0.8f), stage.height - Dimen.TOP_BAR_HEIGHT.hp)
        // Only a hidden menu starts one width left of the stage. A menu caught mid-close is still
        // visible, so it slides back from where it is.
        if (!menu.isVisible) menu.x = -menu.width
        menu.isVisible = true
        // Puts the menu above actors added to the stage after it.
        menu.toFront()
        menu.addAction(Actions.moveTo(0f, 0f, 0.3f, Interpolation.pow2Out))
    }

    fun close() {
        isOpen = false
        menu.clearActions()
        // The menu is hidden at the end of the slide so it takes no hits. The slide uses the width
        // that open last set.
        menu.addAction(Actions.sequence(Actions.moveTo(-menu.width, 0f, 0.3f, Interpolation.pow2Out), Actions.visible(false)))
    }
}
