/*
 * Builds the result screen's tile area. A row holds a leaderboard-position tile, an optional
 * achievement tile and a star slot, drawn over hidden shade and gradient layers and a horizontally
 * scrolling row of detailed star tiles. Everything is assembled once in the init block from the
 * constructor flags, the optional leaderboard star and the achievement list. When the star slot
 * shows the summary tile with a starValue above zero, clicking it dims the other tiles, fades in
 * the shades and slides the detail row into view, and a second click reverses this. The click
 * handler shares the local sign and firstClick variables, and touch on the tile stays off until
 * each slide ends.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.lazyLogger
import com.veldazo.mobile.game.mmquiz.achievement.Achievement
import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.achievement.AchievementRegistry
import com.veldazo.mobile.game.mmquiz.achievement.types.WrongAnswerAchievement
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.ConnectionEvent
import com.veldazo.mobile.game.mmquiz.model.PlaceholderEvent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.to.category.SuperCategory
import com.garbevik.multiplayer.to.leaderboards.stars.LeaderboardStar
import com.garbevik.multiplayer.to.leaderboards.stars.LeaderboardStarType
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.min

/**
 * Constructor parameters are used only while init runs and none is kept as a property; position
 * goes only to the leaderboard tile and color only to the leaderboard star's detailed tile.
 */
class TilesGroup(
    game: Game,
    superCategory: SuperCategory,
    position: Int,
    star: LeaderboardStar?,
    hasDifficultAnswer: Boolean,
    achievements: List<AchievementHolder>?,
    hasFastestAnswer: Boolean,
    hasPerfectRound: Boolean,
    color: String
) : Container<Actor>() {
    private val logger: Logger by lazyLogger(Logger.Level.WARN)

    /**
     * Public and mutable; it starts at GenericTile.tileSize, but init replaces it with the
     * computed tile size plus the vertical spacing, and the star click uses it to size the slide
     * and the shade offsets.
     */
    @JvmField
    var rowOffset = GenericTile.tileSize
    /**
     * Number of detailed star tiles built in init; exactly 1 shows that tile in the row instead of
     * the summary tile.
     */
    private var tileCount = 0

    init {
        // Three tiles must fit across the width after reserving density*scale*30 for gaps, so the
        // size is the smaller of the default tile size and a third of what remains. Example: width
        // 1080 and density*scale 3 give (1080 - 90) / 3 = 330 when GenericTile.tileSize is larger.
        val tileSize = min(GenericTile.tileSize, (ScreenMetrics.width - ScreenMetrics.display.density * ScreenMetrics.scale * 30f) / 3f)
        // The leftover width is split into four equal gaps, the two edges and the two between
        // tiles; with the numbers above, (1080 - 990) / 4 = 22.5.
        val horizontalPadding = (ScreenMetrics.width - 3f * tileSize) / 4f
        val verticalSpacing = ScreenMetrics.display.density * ScreenMetrics.scale * 30f / 3f
        // With the example, verticalSpacing is 90 / 3 = 30, so rowOffset is 330 + 30 = 360, the
        // distance from one row to the next.
        rowOffset = tileSize + verticalSpacing
        // fill lets the layered Stack take this container's whole size.
        this.fill()
        var layers: Stack = Stack()
        val shadowColor = Color.valueOf("00000077")
        var shade = createEmptyRectangleImage(shadowColor)
        var lowerShade = createEmptyRectangleImage(shadowColor)
        var lowerGradient = createTintedImage(shadowColor, Assets.instance().gradient)
        var upperGradient = createTintedImage(shadowColor, Assets.instance().gradientInverted)

        // Stack children draw in the order they are added, so the gradients and shades sit behind
        // the scroll pane, which sits behind the tile row added last.
        layers.addActor(upperGradient)
        layers.addActor(lowerGradient)
        layers.addActor(shade)
        layers.addActor(lowerShade)

        // Holds the most recently built detailed tile; when only one is built, it is that one and
        // is reused in the star slot.
        var detailedTile: Actor? = null

        val tileGroup = HorizontalGroup().apply {
            padLeft(horizontalPadding)
            space(horizontalPadding)
            padRight(horizontalPadding)
            top()
        }

        // Detailed tiles are added in a fixed order: difficult answer, fastest answer, perfect
        // round, then the leaderboard star.
        var starTiles = mutableListOf<Actor>()
        if (hasDifficultAnswer) {
            detailedTile = DetailedStarTile(tileSize, Translations.getInstance().getString("difficultAnswer"))
            starTiles.add(detailedTile)
        }
        if (hasFastestAnswer) {
            detailedTile = DetailedStarTile(tileSize, Translations.getInstance().getString("fastestAnswer"))
            starTiles.add(detailedTile)
        }
        if (hasPerfectRound) {
            detailedTile = DetailedStarTile(tileSize, Translations.getInstance().getString("perfectRound"))
            starTiles.add(detailedTile)
        }

        if (star != null) {
            // A star with no type is shown as first place; any type other than the top three
            // displays the translated top text followed by the type's displayValue.
            val starType = star.leaderboardStarType ?: LeaderboardStarType.TOP_1
            val placeText = when (starType) {
                LeaderboardStarType.TOP_1 -> Translations.getInstance().getString("1st")
                LeaderboardStarType.TOP_2 -> Translations.getInstance().getString("2nd")
                LeaderboardStarType.TOP_3 -> Translations.getInstance().getString("3rd")
                else -> "${Translations.getInstance().getString("top")} ${starType.displayValue}"
            }
            // A missing key or period yields an empty string, which falls to the last branch and
            // formats as empty text.
            val period = star.leaderboardStarKey?.period ?: ""
            val formattedPeriod = if (period == "ALLTIME") {
                Translations.getInstance().getString("#all_time")
            } else if (period.contains(":")) {
                // The part after the first colon must parse as an integer, or Integer.valueOf
                // throws NumberFormatException; the result is then formatted as a standalone month
                // name.
                val month = period.split(":")[1]
                val calendar = Calendar.getInstance()
                // Day 1 first, so a late day does not roll a shorter month into the next one.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.MONTH, Integer.valueOf(month))
                "#${SimpleDateFormat("LLLL").format(calendar.time)}"
            } else {
                ""
            }
            // Example: category "Sports" with period "ALLTIME" gives "#sports " followed by the
            // lowercased all_time translation.
            val categoryAndPeriod = "#${star.leaderboardStarKey?.category?.toLowerCase()} ${formattedPeriod.toLowerCase()}"
            detailedTile = LeaderboardDetailedStarTile(tileSize, placeText, categoryAndPeriod, color)
            starTiles.add(detailedTile)
        }

        // Counted before any tile is moved, so it covers every detailed tile built above.
        tileCount = starTiles.size

        for (tile in starTiles) {
            tileGroup.addActor(tile)
        }

        // Holds the detail row, scrolls only horizontally with no overscroll, and starts fully
        // transparent until the star tile is clicked.
        val scrollPane = ScrollPane(tileGroup, ScrollPane.ScrollPaneStyle()).apply {
            setScrollingDisabled(false, true)
            setOverscroll(false, false)
            addAction(Actions.alpha(0f, 0f, null))
        }

        layers.addActor(scrollPane)

        // The main visible row: leaderboard tile, then the achievement tile when there is one,
        // then the star slot, padded top and bottom by verticalSpacing.
        val tilesRow = HorizontalGroup().apply {
            top()
            padLeft(horizontalPadding)
            padRight(horizontalPadding)
            padTop(verticalSpacing)
            padBottom(verticalSpacing)
            space(horizontalPadding)
        }

        val leaderboardsTile = LeaderboardsPositionChangeTile(tileSize, position)
        // the tiles' content is built once their own fields are set (GenericTile's constructor leaves it empty)
        leaderboardsTile.refreshContentHeight()
        leaderboardsTile.pack()
        leaderboardsTile.setName("TilesGroup-leaderboardsTile")
        // A click only posts a ConnectionEvent to the EventBus.
        leaderboardsTile.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                EventBus.post(ConnectionEvent())
            }
        })

        // Each tile is wrapped in a Container whose preferred size is the tile's packed size, so
        // the row lays it out at that size.
        Container(leaderboardsTile).apply {
            prefSize(actor.width, actor.height)
        }.also { tilesRow.addActor(it) }

        // With no achievements given, picks the unfinished achievement closest to completion from
        // the registry, skipping wrong-answer ones, and yields null if all are finished; otherwise
        // the first holder's achievement is used.
        val shownAchievement = if (achievements == null || achievements.isEmpty()) {
            val sortedAchievements = AchievementRegistry.getAll()
                .filter { it !is WrongAnswerAchievement }
                .sortedByDescending { it.progress }
            sortedAchievements.firstOrNull { it.progress < 1 }
        } else {
            achievements.first().achievement
        }

        // The placeholder, with zero progress and empty texts, only lets the tile be built; the
        // tile joins the row only when a real achievement was found, yet the star click still
        // fades it.
        val tileAchievement = shownAchievement ?: object : Achievement<Any>(Float.MAX_VALUE) {
            override fun checkProgress(event: Any): Boolean {
                return false
            }

            override val reward: Int
                get() = 1
            override val progress: Float
                get() = 0f
            override val current: Float
                get() = 0f
            override val displayName: String
                get() = ""
            override val description: String
                get() = ""
            override val iconRegionName: String
                get() = ""
        }

        val achievementsTile = AchievementsTile(tileSize, tileAchievement).apply {
            setName("TilesGroup-AchievementsTile")
            refreshContentHeight()
            pack()
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    EventBus.post(PlaceholderEvent())
                }
            })
        }

        if (shownAchievement != null) {
            Container(achievementsTile).apply {
                prefSize(actor.width, actor.height)
            }.also { tilesRow.addActor(it) }
        }

        // Third place in the row; it holds either the single detailed tile or the summary tile.
        val starTileSlot = Stack()
        if (tileCount == 1) {
            // Adding detailedTile here takes it out of tileGroup, since a scene2d actor has only
            // one parent.
            starTileSlot.addActor(detailedTile)
        } else {

            // For zero or several detailed tiles, the summary tile is built with that count.
            val starsTile = StarsGainedTile(tileSize, tileCount).apply {
                refreshContentHeight()
                pack()

                // sign is 1 when the next click expands and -1 when it collapses; firstClick makes
                // the shade offsets apply only once.
                var sign = 1
                var firstClick = true
                // The click behavior and the name are set only when the tile's starValue is above
                // zero.
                if (starValue > 0) {
                    setName("TilesGroup-StarsGainedTile")
                    addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            // Touch stays off until the slide finishes because sign flips only at
                            // its end; a click in between would repeat the same direction.
                            setTouchable(Touchable.disabled)
                            toggleSelected()

                            // Brings this group to the front of its parent so the shades and the
                            // sliding row draw over sibling actors.
                            this@TilesGroup.toFront()
                            // Expanding dims the other two tiles to 0.2 alpha over 0.4 seconds;
                            // collapsing restores them to full alpha.
                            achievementsTile.addAction(Actions.sequence(Actions.alpha(if (sign == 1) 0.2f else 1f, 0.4f, null)))
                            leaderboardsTile.addAction(
                                Actions.sequence(
                                    Actions.alpha(
                                        if (sign == 1) 0.2f else 1f,
                                        0.4f,
                                        null
                                    )
                                )
                            )

                            // The shades keep their moved positions after being hidden, so moving
                            // them on every click would stack the offsets.
                            if (firstClick) {
                                firstClick = false
                                // With rowOffset 333.33 and verticalSpacing 20, this moves
                                // upperGradient up 353.23, lowerShade down 352.83 and
                                // lowerGradient down 705.67.
                                upperGradient.moveBy(0f, rowOffset + verticalSpacing - 0.1f)
                                lowerShade.moveBy(0f, -rowOffset - verticalSpacing + 0.5f)
                                lowerGradient.moveBy(0f, (-rowOffset * 2f) + 1f - verticalSpacing * 2f)
                            }

                            // Expanding makes each shade layer visible at zero alpha and fades it
                            // in over 0.2 seconds; collapsing fades it out, then hides it so it is
                            // no longer drawn.
                            listOf(shade, lowerShade, lowerGradient, upperGradient).forEach {
                                it.addAction(
                                    if (sign == 1) Actions.sequence(
                                        Actions.alpha(0f, 0f, null),
                                        Actions.visible(true),
                                        Actions.alpha(1f, 0.2f, Interpolation.fade)
                                    ) else Actions.sequence(
                                        Actions.alpha(0f, 0.2f, Interpolation.fade),
                                        Actions.visible(false)
                                    )
                                )
                            }

                            // The move distance matches lowerShade's shift and is multiplied
                            // by sign, so the second click exactly undoes the first.
                            scrollPane.addAction(
                                Actions.parallel(
                                    Actions.sequence(
                                        Actions.moveBy(
                                            0f,
                                            (-rowOffset - verticalSpacing + 0.5f) * sign,
                                            0.2f,
                                            Interpolation.circleOut
                                        ),
                                        object : Action() {
                                            // Returning true finishes this action on its first act
                                            // call, so touch is restored and sign flipped exactly
                                            // once per click.
                                            override fun act(delta: Float): Boolean {
                                                // Runs after the move completes
                                                setTouchable(Touchable.enabled)
                                                sign *= -1
                                                return true
                                            }
                                        }),
                                    Actions.sequence(Actions.alpha(if (sign == 1) 1f else 0f, 0.2f, null))
                                )
                            )
                        }
                    })
                }
            }
            Container(starsTile).apply {
                prefSize(actor.width, actor.height)
            }.also { starTileSlot.addActor(it) }
        }
        // Added last, so the star slot sits at the row's right end.
        tilesRow.addActor(starTileSlot)
        // Added after the scroll pane, so the tile row draws above the sliding detail row and the
        // shade layers.
        layers.addActor(tilesRow)
        this.setActor(layers)
    }

    /**
     * Builds a hidden container whose background is the empty-rectangle region tinted with the
     * given color; the star click later moves it and fades it in.
     */
    private fun createEmptyRectangleImage(tint: Color): Container<Actor> {
        val awardTextureRegion = Assets.instance().emptyRectangle
        val image = Container<Actor>()
        image.setBackground(UiFactory.createTintedAtlasImage(awardTextureRegion, tint), true)
        image.setVisible(false)
        return image
    }

    /**
     * Like createEmptyRectangleImage, but with a caller-chosen atlas region; it is used for the
     * two gradient layers.
     */
    private fun createTintedImage(tint: Color, textureRegion: TextureAtlas.AtlasRegion): Container<Actor> {
        val image = Container<Actor>()
        image.setBackground(UiFactory.createTintedAtlasImage(textureRegion, tint), true)
        image.setVisible(false)
        return image
    }

}
