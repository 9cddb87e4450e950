/*
 * Lays out a leaderboard tab in two rows: a top cell for an optional date selector and, below it,
 * a cell that holds a LeaderboardTable. TabsConfig decides the period. A dated period gets a
 * DateSelector, and both the selector and its current date key go to the table. Any other period
 * uses the ALLTIME key and no selector.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.screens.elements.DateSelector
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.TabsConfig
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import java.util.Calendar

class LeaderboardWithTimeTab(
        private val game: Game,
        categoryName: String,
        color: String,
        private val playerId: String
) : BaseTable() {
    private val calendar: Calendar
    private var dateSelector: DateSelector? = null
    private val leaderboardTable: LeaderboardTable

    init {
        this.top()
        calendar = Calendar.getInstance()
        val dateTable = add()
        dateTable.expandX()
        dateTable.fillX()
        // Ending the row here puts the table cell on its own line; when the period is not dated,
        // this top cell stays empty.
        dateTable.row()
        val container = add().fill().expand().colspan(3)
        container.row()

        TabsConfig.load()
        val dateType = TabsConfig.periodType()
        if (dateType == TabsConfig.datedPeriodType()) {
            dateSelector = DateSelector()
            dateTable.setActor(dateSelector)
            leaderboardTable = createLeaderboardTable(categoryName, color, dateSelector!!.currentDateKey(), dateSelector)
        } else {
            leaderboardTable = createLeaderboardTable(categoryName, color, "ALLTIME", null)
        }

        container.setActor(leaderboardTable)

        this.row()
    }

    private fun createLeaderboardTable(type: String, boardColor: String, dateKey: String, dateSelector: DateSelector?): LeaderboardTable {
        return LeaderboardTable(game, boardColor, type, dateKey, playerId, dateSelector)
    }

    /**
     * Disposal is passed on to the leaderboard table.
     */
    override fun onDispose() {
        leaderboardTable.onDispose()
    }
}
