package com.veldazo.mobile.game.mmquiz.screens.leaderboards

/**
 * Selection shared across screen instances for the whole process. Tabs and periods use 0 for
 * overall and 1 for month.
 */
object TabsConfig {
    private val OVERALL_TAB = 0
    private var MONTH_TAB = 1

    private val OVERALL_PERIOD = 0
    private var MONTH_PERIOD = 1


    @JvmStatic fun getOverallTab()  = OVERALL_TAB
    @JvmStatic fun getMonthTab()    = MONTH_TAB
    @JvmStatic fun getOverallPeriod()  = OVERALL_PERIOD
    @JvmStatic fun getMonthPeriod()    = MONTH_PERIOD
    @JvmStatic var selectedTab     = OVERALL_TAB
    @JvmStatic var selectedPeriod  = OVERALL_PERIOD

    /** Takes the period that the selected tab shows: the month tab's is dated, the overall tab's is not. */
    @JvmStatic fun load() {
        selectedPeriod = if (selectedTab == MONTH_TAB) MONTH_PERIOD else OVERALL_PERIOD
    }
    @JvmStatic fun periodType() = selectedPeriod
    @JvmStatic fun datedPeriodType() = MONTH_PERIOD

    @JvmStatic
    fun resetSelection() {
        selectedTab = OVERALL_TAB
        selectedPeriod = OVERALL_PERIOD
    }
}
