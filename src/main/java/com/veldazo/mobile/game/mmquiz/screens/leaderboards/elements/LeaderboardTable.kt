/*
 * Loads one leaderboard page from the cached repository on an IO thread and rebuilds its rows on
 * the main thread. load() is the only entry point. It cancels the previous request, shows a
 * spinner and subscribes, and it records the subscription both in request and in ScreenMetrics, so
 * either onDispose() or the screen can cancel it. When a date selector is given, it calls load()
 * again with its month key. show() merges the board's lists into one ordered run of rows.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO
import com.garbevik.multiplayer.to.leaderboards.LeaderboardsName
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.screens.elements.DateSelector
import com.veldazo.mobile.game.mmquiz.screens.elements.Spinner3
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The correct-answers board of one category and period (dateKey: "ALLTIME" or a month key): the top players and
 * those next to the player, in rank order with "..." where ranks are skipped, the player's own row on a background
 * of the board's color. With a date selector the table shows the month it selects.
 */
class LeaderboardTable(game: Game, boardColor: String, private val type: String, dateKey: String,
                       private val playerId: String, dateSelector: DateSelector?) : BaseTable() {
    private val logger = Logger2(LeaderboardTable::class.java, Logger2.LogLevel.WARN)
    private val rowColor = Color.valueOf(boardColor)
    /**
     * top() keeps the rows starting at the top when they are shorter than the scroll pane.
     */
    private val rows = Table().top()
    private var request: Disposable? = null

    init {
        add(ScrollPane(rows, ScrollPane.ScrollPaneStyle())).expand().fill()
        // Only the latest selection matters, because each change goes through load(), which drops
        // the earlier request.
        dateSelector?.onDateChangedListener = { load(dateSelector!!.getYearMonthKey()) }
        load(dateKey)
    }

    private fun load(dateKey: String) {
        // Disposing first keeps a slow earlier response from replacing the rows of a newer date.
        request?.dispose()
        rows.clear()
        rows.add(Spinner3(Dimen.SPINNER_DIMEN.hp)).padTop(Dimen.LEADERBOARD_EMPTY_ROW_SPACE.hp)
        request = LeaderboardsCachedDataRepository.getCompletePlayerScore(LeaderboardsName.CORRECT_ANSWERS.value, type, dateKey, playerId)
                .subscribeOn(Schedulers.io())
                .subscribe({ runOnMainThread { show(it) } }, {
                    logger.warn("leaderboard $type $dateKey: $it")
                    // On failure the spinner is removed and the table stays empty; the error is
                    // only logged.
                    runOnMainThread { rows.clear() }
                })
                .also { ScreenMetrics.add(it) }
    }

    private fun show(board: CompleteLeaderboardPlayerTO) {
        rows.clear()
        // Null when the response has no row for the player; in that case no row gets the
        // highlighted background.
        val own = board.playerHimself?.position
        // Starting at 0 means a first position of 1 gets no leading gap. The lists may overlap, so
        // rows are deduplicated by position and sorted, and "..." is added wherever a position
        // jumps by more than one. For example, top 1–3 followed by 41–43 gives 1, 2, 3, "...", 41,
        // 42, 43.
        var previous = 0
        (board.topPlayers.orEmpty() + board.playersJustHigher.orEmpty() + listOfNotNull(board.playerHimself) + board.playersJustLower.orEmpty())
                .distinctBy { it.position }.sortedBy { it.position }.forEach { player ->
                    if (player.position!! > previous + 1) {
                        rows.add(UiFactory.createWrappedLabel("...", Dimen.LEADERBOARD_EMPTY_ROW_FONT_SIZE.hp)).pad(Dimen.LEADERBOARD_EMPTY_ROW_SPACE.hp).row()
                    }
                    // The player's own row passes the board color for all three colors; every
                    // other row passes the board color and the shared frame color.
                    val row = if (player.position == own) LeaderboardRow(player, rowColor, rowColor, rowColor) else LeaderboardRow(player, rowColor, frameColor)
                    rows.add(row).expandX().fillX().row()
                    previous = player.position!!
                }
    }

    override fun onDispose() {
        request?.dispose()
    }

    private companion object {
        /**
         * Shared by all tables for rows that are not the player's own.
         */
        val frameColor: Color = Color.valueOf("3d3d55")
    }
}
