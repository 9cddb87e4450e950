/*
 * Shows a horizontally scrolling row of player badges, one per player, each a 40 scaled px round
 * avatar with a level marker at its lower right. Players are added in reverse list order, so the
 * last player in the list ends up leftmost. Each badge is a Stack whose layers are drawn in order:
 * a placeholder icon in a bordered box, the avatar loaded from the player's URL, a circular frame,
 * and the level marker. The row sits in a ScrollPane that scrolls only sideways, inside a
 * container with a fixed preferred height.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage as AvatarWidget
import com.garbevik.multiplayer.to.players.BasePlayerTO

class PlayersRoundupHorizontalView(
    players: List<BasePlayerTO>
) : Container<ScrollPane>() {

    companion object {
        /**
         * Marker colors, exposed through the getters below so the level marker reads them through
         * the same accessors.
         */
        private val accentColor = Color.valueOf("f52853")
        private val accentShadowColor = Color.valueOf("6f1628")

        /**
         * Pixel size passed to withAvatarSize whenever an avatar URL is built, derived from the 40
         * scaled px diameter truncated to an int.
         */
        private val avatarPixelSize = ImageUrls.nearestAvatarSize(
            (ScreenMetrics.density * ScreenMetrics.scale * 40f).toInt()
        )
        private val avatarDiameter = ScreenMetrics.density * ScreenMetrics.scale * 40f


        fun getAccentColor() = accentColor
        fun getAccentShadowColor() = accentShadowColor
    }

    init {
        val group = HorizontalGroup().also { outerGroup ->
            for (playerInfo in players.reversed()) {
                val playerContainer = Container<Actor>().apply {
                    // Lets the badge container receive touch events, which the listener below
                    // needs.
                    touchable = Touchable.enabled

                    addListener(
                        object : ClickListener() {
                            override fun clicked(event: InputEvent?, x: Float, y: Float) {

                            }
                        }
                    )

                    // A Stack sizes every layer to itself and draws later layers on top, so the
                    // order of the addActor calls below decides what covers what.
                    actor = Stack().also { innerGroup ->
                        innerGroup.addActor(
                            Container(
                                with(UiFactory.factory) {
                                    Container(
                                        createSpriteImage(
                                            atlasRegion = Assets.instance().playerIcon,
                                            sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 22f
                                        ).apply {
                                            color = Color.valueOf("3d3d55")
                                        }
                                    ).apply {
                                        prefSize(actor.width, actor.height)

                                        // The true flag makes the border drawable's own padding
                                        // the inner box's padding.
                                        setBackground(
                                            UiFactory.factory.createTintedAtlasImage(
                                                atlasRegion = Assets.instance().emptyRectangle,
                                                color = Color.valueOf("ffffff")
                                            ),
                                            true
                                        )
                                    }
                                }
                            ).apply {
                                // The later prefSize call replaces this one, so the bordered box
                                // is 40 scaled px square, with 1 scaled px of padding around the
                                // icon box.
                                prefSize(actor.width, actor.height)
                                pad(ScreenMetrics.density * ScreenMetrics.scale * 1f)
                                prefSize(ScreenMetrics.density * ScreenMetrics.scale * 40f)
                            }
                        )

                        innerGroup.addActor(
                            Container(
                                AvatarWidget().also {
                                    // An avatar is requested only when the URL is present and not
                                    // blank; otherwise the widget is added without loading
                                    // anything.
                                    if (playerInfo.avatar?.isBlank() == false) {
                                        var playerAvatarUrl = playerInfo.avatar
                                        if (playerAvatarUrl == null) {
                                            playerAvatarUrl = ""
                                        }
                                        it.loadAvatar(ImageUrls.withAvatarSize(playerAvatarUrl, avatarPixelSize))
                                    }
                                }
                            ).apply {
                                prefSize(actor.width, actor.height)

                                pad(ScreenMetrics.density * ScreenMetrics.scale * 1f)

                                // As with the placeholder, this replaces the image-based preferred
                                // size, so the avatar area is avatarDiameter square.
                                prefSize(avatarDiameter, avatarDiameter)
                            }
                        )

                        innerGroup.addActor(
                            with(UiFactory.factory) {
                                createSpriteImage(
                                    atlasRegion = Assets.instance().circleFrame,
                                    sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 40f
                                )
                            }.apply {
                                // The frame is added after the avatar, so it draws over the
                                // avatar's edge.
                                color = Color.valueOf("252534")
                            }
                        )

                        // Players whose id contains "BOT:" get a random level from 3 to 10
                        // inclusive. It is rolled again each time the view is built, so the value
                        // shown can differ between builds.
                        val level = if (playerInfo.id.contains("BOT:")) {
                            MathUtils.random(3, 10)
                        } else {
                            playerInfo.level
                        }

                        // Marker layers, in drawing order: a shadow circle, the accent circle over
                        // it, and the level number centered on top, with both circles 18 scaled
                        // px.
                        val levelGroup = Stack().also {
                            it.addActor(
                                Container(
                                    UiFactory.factory.createSpriteImage(
                                        atlasRegion = Assets.instance().circle,
                                        sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 18f
                                    ).apply {
                                        color = getAccentShadowColor()
                                    }
                                ).apply {
                                    this.prefSize(actor.width, actor.height)
                                    // Negative bottom padding lets the shadow's area reach 3
                                    // scaled px below the marker, so the shadow shows lower than
                                    // the accent circle.
                                    this.padBottom(-(ScreenMetrics.density * ScreenMetrics.scale * 3f))
                                }
                            )

                            it.addActor(
                                with(UiFactory.factory) {
                                    createSpriteImage(
                                        atlasRegion = Assets.instance().circle,
                                        sizeInScaledPx = ScreenMetrics.density * ScreenMetrics.scale * 18f
                                    )
                                }.apply {
                                    color = getAccentColor()
                                }
                            )

                            it.addActor(
                                UiFactory.factory.createWrappedLabel(
                                    text = level.toString(),
                                    ScreenMetrics.density * ScreenMetrics.scale * 12f
                                ).apply {
                                    setAlignment(Align.center)
                                }
                            )
                        }

                        innerGroup.addActor(
                            Container(
                                levelGroup
                            ).apply {
                                prefSize(actor.width, actor.height)
                                prefSize(ScreenMetrics.density * ScreenMetrics.scale * 18f)
                                // Negative right and bottom padding extend the marker's area past
                                // the badge's edges, pulling it toward the avatar's lower-right
                                // corner instead of its center.
                                padRight(-(ScreenMetrics.density * ScreenMetrics.scale * 29f))
                                padBottom(-(ScreenMetrics.density * ScreenMetrics.scale * 21.5f))
                            }
                        )
                    }

                    // Each badge takes 40 plus 9 on each side, 58 scaled px in total, which
                    // matches the height the outer container prefers.
                    prefSize(avatarDiameter)
                    pad(ScreenMetrics.density * ScreenMetrics.scale * 9f)
                }

                outerGroup.addActor(playerContainer)
            }
        }

        prefHeight(ScreenMetrics.density * ScreenMetrics.scale * 58f)

        actor = ScrollPane(
            group,
            ScrollPane.ScrollPaneStyle()
        ).apply {
            // The first flag is X and the second Y: sideways scrolling stays on and vertical
            // scrolling is off. Overscroll is off on both axes, so the row stops at its ends.
            setScrollingDisabled(false, true)
            setOverscroll(false, false)
        }
    }
}
