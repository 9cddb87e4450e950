/*
 * Builds a screen of statistic tiles in three groups (global, the player's country, other) and
 * handles its teardown and back navigation. Each tile comes from a LiveStatsViewBuilder chain that
 * pairs a provider with colors, a label, a column count, an optional height, an optional refresh
 * rate and an optional value formatter. Providers are either LiveObjectStatsProviderImpl with a
 * key, or StatisticsProviderImpl with a key, a SUM or AVERAGE metric and a time window. The root
 * table holds a top bar above a vertical scroll pane, and the two private Table extensions add the
 * group headings and the tile rows to the scrolled content. The side navigation is registered with
 * the EventBus in buildStage and unregistered in dispose.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.*
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.SideNavigation
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.livestats.elements.LiveStatsViewBuilder
import com.veldazo.mobile.game.mmquiz.screens.livestats.elements.ValueLabel
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class LiveStatsScreen : AbstractScreen() {

    /**
     * Keeps the navigation built in buildStage so dispose can unregister that same instance; it
     * stays null until buildStage has run.
     */
    private var sideNavigation: SideNavigation? = null

    override fun buildStage() {
        val root = Table().apply {
            setFillParent(true)
            top().left()
            // The tinted atlas rectangle fills the whole root table, since the table fills its
            // parent.
            setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144")))
        }

        sideNavigation = SideNavigation(stage, game, javaClass)
        // Registered here and unregistered in dispose(). Every buildStage call registers a new
        // SideNavigation.
        EventBus.register(sideNavigation!!)
        val title = Translations.getInstance().getString("live_stats")
        // The top bar spans the full width at a fixed scaled height; row() ends the row so the
        // scroll pane sits below it.
        root.add(TopBar(title, "f52853")).expandX().fillX().height(TOP_BAR_HEIGHT.scaled).row()

        // The first also block fills this content table, and the second wraps the finished table
        // in a scroll pane.
        Table().also {
            it.top().center()

            it.addGroupLabel(Translations.getInstance().getString("global_statistics") + ":")
            it.addRow(
                LiveStatsViewBuilder()
                    .provider(LiveObjectStatsProviderImpl("PLAYER"))
                    .backgroundColor(Color.valueOf("9b5e00"))
                    .apply {
                        // apply sets properties on the builder itself and returns it, so the chain
                        // continues; only this tile uses the larger live-players font sizes and a
                        // single column.
                        valueFontSize = LIVE_STATS_LIVE_PLAYERS_VALUE_FONT_SIZE.scaled
                        labelFontSize = LIVE_STATS_LIVE_PLAYERS_LABEL_FONT_SIZE.scaled
                    }
                    .label(Translations.getInstance().getString("players_online"))
                    .apply {
                        columns = 1
                        height = LIVE_STATS_LIVE_PLAYERS_HEIGHT.scaled
                    }
                    .foregroundColor(Color.valueOf("ffad2b"))
                    .build()
            )
            // Three tiles share one row, each with columns = 3: games as a SUM over 1 day, rooms
            // as a live object count, and questions as a SUM over 7 days.
            it.addRow(
                LiveStatsViewBuilder()
                    .provider(StatisticsProviderImpl("CREATE_ROOM", MetricType.SUM, 1, TimeUnit.DAYS))
                    .backgroundColor(Color.valueOf("9b5e00"))
                    .label(Translations.getInstance().getString("games_today"))
                    .apply {
                        columns = 3
                        height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled
                    }
                    .foregroundColor(Color.valueOf("ffad2b"))
                    .refreshRate(ValueLabel.RefreshRate.MODERATE)
                    .build()
                ,LiveStatsViewBuilder()
                    .provider(LiveObjectStatsProviderImpl("ROOM"))
                    .backgroundColor(Color.valueOf("9b5e00"))
                    .label(Translations.getInstance().getString("rooms_online"))
                    .apply {
                        columns = 3
                        height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled
                    }
                    .foregroundColor(Color.valueOf("ffad2b"))
                    .build()
                ,LiveStatsViewBuilder()
                    .provider(StatisticsProviderImpl("CREATE_QUESTION", MetricType.SUM, 7, TimeUnit.DAYS))
                    .backgroundColor(Color.valueOf("9b5e00"))
                    .label(Translations.getInstance().getString("questions_this_week"))
                    .apply {
                        height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled
                        columns = 3
                    }
                    .foregroundColor(Color.valueOf("ffad2b"))
                    .build()
            )
            it.addGroupLabel(Translations.getInstance().getString("your_country_stats") + ":")
            // The country code is fetched once and appended to each key in the country group, so
            // all five country tiles query the same country.
            val countryCode = CountryDetector.getCountryCode()

            // The answer-rate tile's formatter multiplies by 100 and truncates with toInt, so a
            // value of 0.876 shows as "87%" and 0.999 as "99%".
            val countryTable = Table().also { table ->
                table.addRow(
                    LiveStatsViewBuilder()
                        .provider(LiveObjectStatsProviderImpl("PLAYER_" + countryCode))
                        .backgroundColor(Color.valueOf("0c5e54"))
                        .apply { valueFontSize = LIVE_STATS_SMALL_VALUE_FONT_SIZE.scaled }
                        .label(Translations.getInstance().getString("players_online"))
                        .apply { columns = 4 }
                        .foregroundColor(Color.valueOf("25a898"))
                        .refreshRate(ValueLabel.RefreshRate.MODERATE)
                        .build()
                    ,LiveStatsViewBuilder()
                        .provider(StatisticsProviderImpl("ANSWER_" + countryCode, MetricType.AVERAGE, 1, TimeUnit.DAYS))
                        .backgroundColor(Color.valueOf("0c5e54"))
                        .apply { valueFontSize = LIVE_STATS_SMALL_VALUE_FONT_SIZE.scaled }
                        .label(Translations.getInstance().getString("answer_rate_last24"))
                        .apply { columns = 4 }
                        .foregroundColor(Color.valueOf("25a898"))
                        .refreshRate(ValueLabel.RefreshRate.RARE)
                        // Procent generator
                        .formatter {
                            (it.toDouble() * 100.0).toInt().toString() + "%"
                        }
                        .build()
                )
                // Second row of the country grid; the correct-answer count is a SUM over only 1
                // hour, unlike the daily and weekly windows around it.
                table.addRow(
                    LiveStatsViewBuilder()
                        .provider(StatisticsProviderImpl("CORRECT_ANSWER_" + countryCode, MetricType.SUM, 1, TimeUnit.HOURS))
                        .backgroundColor(Color.valueOf("0c5e54"))
                        .apply { valueFontSize = LIVE_STATS_SMALL_VALUE_FONT_SIZE.scaled }
                        .label(Translations.getInstance().getString("answer_rate_last_hour"))
                        .apply { columns = 4 }
                        .foregroundColor(Color.valueOf("25a898"))
                        .build()
                    ,LiveStatsViewBuilder()
                        .provider(StatisticsProviderImpl("NEW_PLAYER_" + countryCode, MetricType.SUM, 7, TimeUnit.DAYS))
                        .backgroundColor(Color.valueOf("0c5e54"))
                        .apply { valueFontSize = LIVE_STATS_SMALL_VALUE_FONT_SIZE.scaled }
                        .label(Translations.getInstance().getString("new_players_this_week"))
                        .apply { columns = 4 }
                        .foregroundColor(Color.valueOf("25a898"))
                        .refreshRate(ValueLabel.RefreshRate.RARE)
                        .build()
                )
            }
            // The winners tile sits in its own table so it can stand beside the 2x2 country grid
            // as a separate column.
            val winnersTable = Table().also { table ->
                table.addRow(
                    LiveStatsViewBuilder()
                        .provider(LiveObjectStatsProviderImpl("WINNER_" + countryCode))
                        .backgroundColor(Color.valueOf("0c5e54"))
                        .label(Translations.getInstance().getString("winners_today"))
                        .apply {
                            // columns = 4 with rows = 2 is the only place in this screen that sets
                            // rows.
                            columns = 4
                            rows = 2
                        }
                        .foregroundColor(Color.valueOf("25a898"))
                        .refreshRate(ValueLabel.RefreshRate.RARE)
                        .build()
                )
            }
            // Table.add with several actors puts each one in its own cell of the same row, so the
            // two tables appear side by side; the wrapper then takes one cell of the content and
            // ends the row.
            it.add(Table().also { table -> table.add(countryTable, winnersTable) }).row()

            it.addGroupLabel(Translations.getInstance().getString("other_stats") + ":")

            it.addRow(
                LiveStatsViewBuilder()
                    .provider(StatisticsProviderImpl("ANSWER_TIME", MetricType.AVERAGE, 3, TimeUnit.DAYS))
                    .backgroundColor(Color.valueOf("9a0840"))
                    .label(Translations.getInstance().getString("avg_answer_tima_last_3_days"))
                    // Milliseconds shown as seconds
                    .formatter {
                        // "###.##" keeps at most two decimals and drops trailing zeros, so 1234 ms
                        // shows as "1.23s" and 2000 ms as "2s".
                        DecimalFormat("###.##").format(it.toDouble() / 1000.0) + "s"
                    }
                    .apply {
                        columns = 3
                        height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled
                    }
                    .foregroundColor(Color.valueOf("ff0e6b"))
                    .refreshRate(ValueLabel.RefreshRate.RARE)
                    .build()
                ,LiveStatsViewBuilder()
                    .provider(StatisticsProviderImpl("HINT_USED", MetricType.SUM, 7, TimeUnit.DAYS))
                    .backgroundColor(Color.valueOf("9a0840"))
                    .label(Translations.getInstance().getString("hint_used_this_week"))
                    .refreshRate(ValueLabel.RefreshRate.RARE)
                    .apply {
                        columns = 3
                        height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled
                    }
                    .foregroundColor(Color.valueOf("ff0e6b"))
                    .build()
                ,LiveStatsViewBuilder()
                    .provider(StatisticsProviderImpl("COINS_EARNED", MetricType.SUM, 1, TimeUnit.HOURS))
                    .backgroundColor(Color.valueOf("9a0840"))
                    .label(Translations.getInstance().getString("coins_earned_last_hour"))
                    .apply { height = LIVE_STATS_GLOBAL_CONTAINER_HEIGHT.scaled }
                    .refreshRate(ValueLabel.RefreshRate.RARE)
                    .apply { columns = 3 }
                    .foregroundColor(Color.valueOf("ff0e6b"))
                    .build()
            )
        }.also {
            // An empty ScrollPaneStyle gives the pane no background or scrollbar drawables.
            val scrollPane = ScrollPane(it, ScrollPane.ScrollPaneStyle())
            // Horizontal scrolling is disabled and vertical scrolling stays on, so the content
            // only scrolls up and down.
            scrollPane.setScrollingDisabled(true, false)
            // Overscroll is turned off on both axes, so the content stops at its edges without
            // springing back.
            scrollPane.setOverscroll(false, false)
            // expand().fill() lets the scroll pane take all the space left under the top bar.
            root.add(scrollPane).expand().fill().row()
        }
        // The bottom padding keeps the last row of tiles off the screen edge.
        root.padBottom(STANDARD_PADDING.scaled)
        // The root goes on the stage only after all rows are added.
        stage.addActor(root)
    }

    override fun onBack() {
        // Back always opens a new MainScreen instance.
        setScreen(MainScreen())
    }

    override fun dispose() {
        // Undoes the EventBus.register in buildStage, so the side navigation stops receiving
        // events once this screen's dispose() runs. It is unregistered before super.dispose() is called.
        EventBus.unregister(sideNavigation)
        // The superclass dispose runs only after the navigation has been unregistered.
        super.dispose()
    }

    /**
     * Adds a wrapped heading in a fixed color, centered and padded with the scaled group
     * constants, and ends the row so the next content starts below it.
     */
    private fun Table.addGroupLabel(value: String) =
        add(UiFactory.createWrappedLabel(value, LIVE_STATS_GROUP_LABEl_HEIGHT.scaled)
            .also { it.setColor(Color.valueOf("69698d")) }).center().pad(LIVE_STATS_GROUP_LABEl_PAD.scaled).row()

    /**
     * Each tile is wrapped in its own Table, and its cell is sized to the tile's width and height
     * as they stand after build(), with padding around it; the HorizontalGroup lines the wrappers
     * up and gets scaled spacing on both sides; forEachIndexed ignores the index.
     */
    private fun Table.addRow(vararg actors: Actor) = add(HorizontalGroup().also { group ->
        actors.forEachIndexed { _, tile ->
            group.addActor(Table().also { table ->
                table.add(tile).pad(LIVE_STATS_ELEMENT_SPACE.scaled).center().size(tile.width, tile.height)
            })
        }
    }).spaceLeft(LIVE_STATS_ROW_SPACE.scaled).spaceRight(LIVE_STATS_ROW_SPACE.scaled).center().row()
}
