/*
 * Builds a profile panel whose layout depends on whether a Facebook session exists when the view
 * is constructed. With a session, the panel shows an invite header and a horizontally scrolling
 * row of share buttons. It also loads Facebook friends on an IO thread and adds one FriendRow per
 * friend to contentTable, sorted, on the main thread. Without a session, it shows a sign-in button
 * whose listener runs Facebook login and then player sign-up. During sign-up the button's icon
 * slot shows a spinner guarded by signingIn, and on success it opens ProfileScreen. onDispose
 * cancels only the friends-loading subscription.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.friends

import io.reactivex.disposables.Disposable
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.SessionIdProvider
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.MessagingAppEvent
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.Spinner3
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.ScreenElement
import com.garbevik.facebook.model.StringPair
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.garbevik.multiplayer.to.players.PlayerProperty
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.HttpException

class FriendsView : ScreenElement() {

    private val playerService = GenericServiceFactory.getInstance(PlayerService::class.java)
    /**
     * Set true by showSpinner and false by restoreFacebookIcon. The click listener ignores taps
     * while it is true, so a second sign-up can't start while one request is running.
     */
    private var signingIn = false
    private val signUpVariant = "SignUp_v2_FT"
    /**
     * Assigned only in the not-logged-in branch of init. showSpinner and restoreFacebookIcon read
     * it, and they are reached only from that branch's click listener.
     */
    private lateinit var facebookIconContainer: Container<Actor>

    /**
     * Holds either the friend rows or the sign-in button. fill(1f) with expand(true) stretches
     * each child to the group's full width.
     */
    private val contentTable = VerticalGroup().apply {
        space(Dimen.STANDARD_PADDING.hp)
        pad(Dimen.STANDARD_PADDING.hp)
        fill(1f)
        expand(true)
    }
    private var friendsSubscription: Disposable? = null
    private val preferences = GamePrefs.instance
    /**
     * Read once at construction, so the layout chosen in init stays the same even if the session
     * changes while this view is alive.
     */
    private var friendsEnabled = FacebookSession.isLoggedIn()

    init {
        val root = Table()
        // The first row of root is always contentTable; the share rows, when present, go below it.
        root.add(contentTable).apply {
            expandX()
            fillX()
            row()
        }
        if (friendsEnabled) {
            val shareTextLabel = Container<Actor>().apply {
                padLeft(-(ScreenMetrics.display.pixels * ScreenMetrics.textCompensationFactor * 7f))
                padRight(-(ScreenMetrics.display.pixels * ScreenMetrics.textCompensationFactor * 7f))
                setBackground(UiFactory.createTintedDrawable(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d")), true)
                setTransform(true)
                setActor(UiFactory.createWrappedLabel(Translations.getInstance().getString("invite_by"), Dimen.PLAY_WITH_FRIENDS_POPUP_H5_TEXT_SIZE.hp).apply {
                    color = Color.valueOf("74778a")
                })
            }

            // minHeight(0f) lets the table squeeze this row below its set height when space is
            // short, instead of overflowing.
            root.add(shareTextLabel).height(Dimen.PLAY_WITH_FRIENDS_POPUP_H5_ROW_HEIGHT.hp).minHeight(0f).apply {
                expandX()
                fillX()
                row()
            }

            val messagingIcons = HorizontalGroup().apply {
                // Only apps that the platform reports as available get a button, in the order
                // returned. DEFAULT_TEXT is appended afterward without that check.
                Game.platform().availableMessagingApps(MessagingApp.values().toList()).forEach { app ->
                    addActor(createShareButton(app.backgroundColor, app.icon).apply {
                        name = "PlayWithFriendsPopup-messegingApps"
                        addListener(object : ClickListener() {
                            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                                // The share event goes out through EventBus.postAsync, so whatever
                                // handles it runs apart from this click. The tracker event uses
                                // the app's enum name as its label.
                                EventBus.postAsync(MessagingAppEvent(app))
                                Game.platform().getTracker().trackEvent("PlayWithFriendsPopup", "share", app.name)
                            }
                        })
                    })
                }

                // DEFAULT_TEXT is added last and keeps its own icon color
                MessagingApp.DEFAULT_TEXT.let { app ->
                    addActor(createShareButton(app.backgroundColor, app.icon, app.iconColor).apply {
                        name = "PlayWithFriendsPopup-messegingApps-DEFAULT_TEXT"
                        addListener(object : ClickListener() {
                            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                                EventBus.postAsync(MessagingAppEvent(app))
                                Game.platform().getTracker().trackEvent("PlayWithFriendsPopup", "share", app.name)
                            }
                        })
                    })
                }

                space(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_SPACE.hp)
                pad(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_PAD.hp)
                padTop(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_PAD_TOP.hp)
                fill(1f)
                expand(true)
            }

            val messagingIconsContainer = ScrollPane(messagingIcons, ScrollPane.ScrollPaneStyle().apply {
                background = UiFactory.createTintedDrawable(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d"))
            }).apply {
                // Horizontal scrolling stays enabled and vertical scrolling is disabled. With
                // overscroll off, the row stops hard at both ends.
                setScrollingDisabled(false, true)
                setOverscroll(false, false)
            }

            // Height, min and max are set so the share row never grows past
            // SHARE_CONTAINER_HEIGHT, though it may still shrink to zero.
            root.add(messagingIconsContainer)
                    .height(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_CONTAINER_HEIGHT.hp).minHeight(0f)
                    .maxHeight(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_CONTAINER_HEIGHT.hp).apply {
                        expandX()
                        fillX()
                        row()
                    }
        }

        if (friendsEnabled) {
            // The Completable runs the friends request on Schedulers.io(). The empty error
            // consumer means a failed load adds no rows and shows nothing.
            friendsSubscription = Completable.fromAction(Action {
                Game.platform().loadFacebookFriends { facebookUsers ->
                    val friendsSortedByName = facebookUsers
                            .sortedWith(Comparator { friend, other -> friend.second.compareTo(other.second) })
                    // Index of the final friend. With 3 friends, last is 2, so only the third row
                    // gets true. With none, last is -1 and the loop below adds nothing.
                    val last = friendsSortedByName.size - 1
                    // The callback may arrive off the render thread, so actors are added through
                    // runOnMainThread.
                    runOnMainThread {
                        friendsSortedByName.forEachIndexed { index, facebookUser ->
                            contentTable.addActor(FriendRow(facebookUser, index == last))
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe({}, {})
        } else {
            // Facebook sign-in button
            val button = Table().apply {
                background = UiFactory.createTintedDrawable(Assets.instance().roundedRectangle, Color.valueOf("3b5998"))

                val label = UiFactory.createWrappedLabel(
                        Translations.getInstance().getString("sing_in_with_facebook"),
                        Dimen.SIGN_UP_POPUP_TEXT_SIZE.hp,
                        Color.WHITE)
                val icon = UiFactory.createSpriteImage(
                        Assets.instance().facebookIcon,
                        Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp
                )
                facebookIconContainer = Container<Actor>(icon)
                add(label).expandX().left().padLeft(Dimen.SIGN_UP_POPUP_FACEBOOK_LABEL_SPACE_LEFT.hp)
                        .height(Dimen.SIGN_UP_POPUP_FACEBOOK_HEIGHT.hp)
                // The cell is fixed to the icon's size. The spinner swapped in later, built with
                // the same height value, takes the same box without shifting the label.
                add(facebookIconContainer).right().size(icon.width, icon.height)
                        .padRight(Dimen.SIGN_UP_POPUP_FACEBOOK_LABEL_SPACE_LEFT.hp)
                height = Dimen.SIGN_UP_POPUP_FACEBOOK_HEIGHT.hp

                // A Table is childrenOnly-touchable by default; enabling it lets taps anywhere on
                // the button's background reach the listener.
                touchable = Touchable.enabled
                name = "FriendsView"
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        super.clicked(event, x, y)
                        if (!signingIn) {
                            Game.platform().getTracker().trackEvent(signUpVariant, "Facebook Try", null)
                            // signUpVariant is passed to the login call and also used as the
                            // tracker category for every event in this flow.
                            Game.platform().loginWithFacebook(object : MessagingService.MessageListener {
                                override fun onLoggedIn(facebookUser: StringPair) {
                                    // signingIn becomes true only here, once login succeeds.
                                    // Before that point the click guard does not block taps.
                                    showSpinner()
                                    // Sign-up sends the Facebook user's two values with the
                                    // country code and the device's player id and token.
                                    playerService.signUpWithFacebook(
                                            facebookUser.first,
                                            facebookUser.second,
                                            SessionIdProvider.CountryCodeProvider.countryCode(),
                                            preferences.getString(AccountKeys.playerId()),
                                            preferences.getString(AccountKeys.playerToken()))
                                            .subscribe({
                                                // `it` is the sign-up result. Its playerId and token
                                                // authorize the avatar update, and the Facebook
                                                // label is also saved locally as the avatar.
                                                Game.platform().getTracker().trackEvent(signUpVariant, "FacebookSignUp [success]", null)
                                                FacebookSession.saveUser(facebookUser)
                                                preferences.setString(AccountKeys.avatar(), facebookUser.label)
                                                playerService.setProperty(
                                                        it.playerId,
                                                        PlayerProperty.AVATAR.name,
                                                        facebookUser.label,
                                                        it.token)
                                                restoreFacebookIcon()

                                                // Removes the sign-in button from the panel before
                                                // the screen switch is queued.
                                                contentTable.clear()

                                                runOnMainThread {
                                                    Game.showScreen(ProfileScreen(1))
                                                }
                                            }, {
                                                it.printStackTrace()
                                                restoreFacebookIcon()
                                                // Only HTTP failures are tracked. Their cause is
                                                // reported only when it is an Exception, and any
                                                // other error type is just printed.
                                                if (it is HttpException) {
                                                    if (it.cause is Exception) {
                                                        Game.platform().getReporter().report(it.cause as Exception)
                                                    }
                                                    // The value from it.response().code() becomes part of the
                                                    // event name, so each distinct value is tracked as a
                                                    // separate event.
                                                    Game.platform().getTracker().trackEvent(signUpVariant, "FacebookSignUp [fail ${it.response().code()}]", null)
                                                }
                                            })
                                }

                                // Canceling never reached showSpinner, so the icon and signingIn
                                // need no reset; only a toast is shown.
                                override fun onLoginCanceled() {
                                    AbstractScreen.createToast(Translations.getInstance().getString("login_canceled")).build().show()
                                }

                                // Login errors are ignored: there is no toast or tracking, and the
                                // button stays usable.
                                override fun onError(e: Exception) {}
                            }, signUpVariant)
                            super.clicked(event, x, y)
                        }
                    }
                })
            }

            contentTable.addActor(button)
        }
        // root is wrapped by UiFactory.wrap before being added, so this element's single child is
        // the wrapper, not root itself.
        addActor(UiFactory.wrap(root))
    }

    /**
     * Clears the icon slot and puts a Spinner3 of the icon's height in it, while marking a sign-up
     * as in progress.
     */
    private fun showSpinner() {
        signingIn = true
        facebookIconContainer.clearChildren()
        val spinner = Spinner3(Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp)
        facebookIconContainer.setActor(spinner)
    }

    /**
     * Builds a new icon image each time rather than keeping the original. setActor replaces the
     * spinner, and signingIn is cleared so the button works again.
     */
    private fun restoreFacebookIcon() {
        signingIn = false
        val icon = UiFactory.createSpriteImage(
                Assets.instance().facebookIcon,
                Dimen.SIGN_UP_POPUP_EMAIL_ICON_HEIGHT.hp
        )
        facebookIconContainer.setActor(icon)
    }

    /**
     * Only the friends subscription is stored, so the sign-up request is not canceled here. Any
     * exception from dispose is printed and swallowed.
     */
    override fun onDispose() {
        try {
            friendsSubscription?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Layers a tinted circle and an icon in a Stack. Each image sits in a Container whose
         * preferred size equals the image's, so the Stack centers it instead of stretching it. The
         * Stack itself is sized to the circle.
         */
        private fun createShareButton(backgroundColor: String, icon: TextureAtlas.AtlasRegion, iconColor: String? = null): Actor {
            return Stack().apply {
                addActor(Container<Actor>(UiFactory.createSpriteImage(Assets.instance().circle, Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp).apply {
                    color = Color.valueOf(backgroundColor)
                }).apply {
                    prefSize(actor.width, actor.height)
                })

                addActor(Container<Actor>(UiFactory.createSpriteImage(icon, Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_ICON_HEIGHT.hp).apply {
                    // The icon is tinted only when iconColor is given; in this view only the
                    // DEFAULT_TEXT button passes one.
                    iconColor?.let { color = Color.valueOf(it) }
                }).apply {
                    prefSize(actor.width, actor.height)
                })

                setSize(Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp,
                        Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp)
            }
        }
    }
}
