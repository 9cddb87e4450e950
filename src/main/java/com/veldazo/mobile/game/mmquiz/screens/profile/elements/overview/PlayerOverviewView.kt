/*
 * Builds a player's profile overview inside a vertical-only scroll pane, then loads its data. The
 * layout is built first, with placeholder labels ("" for the name, "-" for the level and each
 * statistic). The statistic labels are registered in statisticLabels while being built. load()
 * then fetches properties and statistics on the io scheduler and writes them into those same
 * labels on the main thread. Both subscriptions are held in one CompositeDisposable, which
 * onDispose clears.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.garbevik.multiplayer.to.players.PlayerStatistic
import com.veldazo.mobile.game.mmquiz.achievement.AchievementRegistry
import com.veldazo.mobile.game.mmquiz.analytics.PropertyCache
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.services.CachedPlayerStatisticService
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A player's overview (the signed-in player's unless another id is given): picture, name and level, four game
 * statistics, for the signed-in player how many achievements are unlocked, then the answer rates per category; it
 * scrolls when taller than its place.
 */
class PlayerOverviewView(private val playerId: String = FacebookSession.getPlayerId()) : BaseTable() {
    /**
     * Holds both load subscriptions so onDispose can cancel them together. This stops callbacks
     * from arriving after the view is gone.
     */
    private val subscriptions = CompositeDisposable()
    private val avatar = AvatarImage()
    private val nameLabel = UiFactory.createWrappedLabel("", Dimen.PLAYER_PROFILE_PLAYER_NAME_FONT_SIZE.hp)
    private val levelLabel = UiFactory.createWrappedLabel("-", Dimen.PLAYER_PROFILE_GRADE_FONT_SIZE.hp)
    /**
     * Filled by build() in STATISTICS order and read by load(). It must be filled before load()
     * runs, or the fetched values would have no labels to land in.
     */
    private val statisticLabels = LinkedHashMap<PlayerStatistic, Label>()

    init {
        val content = Table().top()
        // Horizontal scrolling is disabled, so content only scrolls vertically and keeps the
        // pane's width.
        add(ScrollPane(content, ScrollPane.ScrollPaneStyle()).apply { setScrollingDisabled(true, false) }).expand().fill()
        // build() ends by calling load(), so creating the view also starts the network requests.
        content.build()
    }

    private fun Table.build() {
        val size = Dimen.USER_AVATAR_HEIGHT.hp
        // Same three-layer round avatar as a friend row: tinted circle, avatar, frame on top.
        add(Stack(UiFactory.createScaledImage(Assets.instance().circle, size).apply { color = Color.valueOf("3d3d55") },
                Container(avatar).size(size), UiFactory.createScaledImage(Assets.instance().circleFrame, size)))
                .size(size).padTop(Dimen.STANDARD_PADDING.hp).row()
        add(nameLabel).padTop(Dimen.PLAYER_PROFILE_PLAYER_NAME_SPACE_TOP.hp).row()
        add(Table().apply {
            add(UiFactory.createSpriteImage(Assets.instance().starIcon, Dimen.PLAYER_PROFILE_GRADE_ICON_HEIGHT.hp))
            add(levelLabel).padLeft(Dimen.PLAYER_PROFILE_GRADE_ICON_PAD_LEFT.hp)
        }).height(Dimen.PLAYER_PROFILE_GRADE_CONTAINER_HEIGHT.hp).row()
        add(Table().apply {
            // One column per STATISTICS entry: the value label on top, the translated description
            // below, wrapped and centred at a fixed width. Each column expands to share the row's
            // width equally.
            STATISTICS.forEach { (statistic, key) ->
                add(Table().apply {
                    // also() stores the value label under its statistic while adding it, which
                    // links the layout and load().
                    add(UiFactory.createWrappedLabel("-", Dimen.PLAYER_PROFILE_STAT_VALUE_TEXT_SIZE.hp).also { statisticLabels[statistic] = it }).row()
                    add(UiFactory.createWrappedLabel(Translations.getInstance().getString(key), Dimen.PLAYER_PROFILE_STAT_DESC_TEXT_SIZE.hp,
                            Color.valueOf("69698d")).apply {
                        setWrap(true)
                        setAlignment(Align.center)
                    }).width(Dimen.PLAYER_PROFILE_STAT_DESC_TEXT_WIDTH.hp)
                }).expandX()
            }
        }).expandX().fillX().padTop(Dimen.PLAYER_PROFILE_INNER_CONTAINERS_SPACEING.hp).row()
        // The achievement summary uses the local AchievementRegistry, so it only appears on the
        // signed-in player's own overview.
        if (playerId == FacebookSession.getPlayerId()) {
            val achievements = AchievementRegistry.getAll()
            add(Table().apply {
                add(UiFactory.createSpriteImage(Assets.instance().tileAchievement, Dimen.PLAYER_PROFILE_ACHIEVEMENT_OVERVIEW_ICON_HEIGHT.hp))
                // An achievement counts as unlocked once current reaches target. For example, 3 of
                // 10 achievements at or past their targets gives the format arguments 3 and 10.
                add(UiFactory.createWrappedLabel(Translations.getInstance().format2("achievements_unlocked",
                        achievements.count { it.current >= it.target }, achievements.size), Dimen.PLAYER_PROFILE_ACHIEVEMENT_OVERVIEW_TEXT_SIZE.hp))
                        .padLeft(Dimen.PLAYER_PROFILE_ACHIEVEMENT_OVERVIEW_DESC_SPACE.hp)
            }).padTop(Dimen.PLAYER_PROFILE_INNER_CONTAINERS_SPACEING.hp).row()
        }
        // CategoryStatistics gets the same player id and does its own loading.
        add(CategoryStatistics(playerId)).expandX().fillX().pad(Dimen.STANDARD_PADDING.hp).row()
        load()
    }

    private fun load() {
        // One request covers the name, avatar and level, keyed by the comma-separated property
        // names. 30000 is passed through to PropertyCache as given.
        subscriptions.add(PropertyCache.fetch("NAME,AVATAR,LEVEL", playerId, 30000).subscribeOn(Schedulers.io()).subscribe({ properties ->
            runOnMainThread {
                // Missing properties fall back to defaults: an empty name, level "1", and no
                // avatar load for a missing or blank value.
                nameLabel.setText(properties["NAME"] ?: "")
                levelLabel.setText(properties["LEVEL"] ?: "1")
                properties["AVATAR"]?.takeIf { it.isNotBlank() }?.let { avatar.loadAvatar(it) }
            }
        }, { it.printStackTrace() }))
        // Requests the statistics by their enum names, in STATISTICS order.
        subscriptions.add(CachedPlayerStatisticService.getStatistics(playerId, STATISTICS.keys.map { it.name }, 30000).subscribeOn(Schedulers.io())
                .subscribe({ values ->
                    runOnMainThread { statisticLabels.forEach { (statistic, label) -> label.setText((values[statistic.name] ?: 0f).toInt().toString()) } }
                }, { it.printStackTrace() }))
    }

    override fun onDispose() {
        // clear() disposes the pending subscriptions, and any fetch still in flight delivers
        // nothing afterwards.
        subscriptions.clear()
    }

    private companion object {
        /**
         * The insertion order of this map sets both the left-to-right column order and the order
         * of names in the statistics request. Each value is the translation key for that column's
         * description.
         */
        val STATISTICS = linkedMapOf(PlayerStatistic.TOTAL_GAMES_PLAYED to "games_played", PlayerStatistic.FIRST_PLACES_TAKEN to "first_places",
                PlayerStatistic.TOTAL_CORRECT_ANSWERS to "correct_answers", PlayerStatistic.NUMBER_OF_PLAYERS_BEATEN to "players_beaten")
    }
}
