/*
 * Drives the headless game through the side menu to one category's leaderboard and checks the rows
 * shown on the all-time tab and the month tab. Scores are first written through
 * LeaderboardsService for both the current month and the previous one. The screens are then opened
 * by taps. Each wait polls until the expected number of LeaderboardRow actors exists, and every
 * assertion on actors runs inside HeadlessGdx.run so that the scene graph is read on the game's
 * thread.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.leaderboards.LeaderboardsService;
import com.garbevik.multiplayer.players.PlayerService;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.screens.elements.Tab;
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements.LeaderboardRow;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The leaderboards as the side menu opens them: a category's all-time board around the player, then its months. */
public class LeaderboardScreensTest {
    /**
     * Every score in this test is written to this board id.
     */
    private static final String BOARD = "mmquiz:CORRECT_ANSWERS";

    @Test
    public void aCategoryBoardShowsTheTopAndThePlayersRankThenTheMonthBeforeOnTheMonthTab() throws Exception {
        GameScreens.start();
        LeaderboardsService boards = GenericServiceFactory.getInstance(LeaderboardsService.class);
        // 20 players above and below, the player 14th in history and this month; last month the player led.
        String me = GameScreens.player();
        // A fixed display name lets the player's row be found by its text.
        GenericServiceFactory.getInstance(PlayerService.class).changeName(me, "Me").blockingFirst();
        // P1 to P20 score 100 - i, so they run from 99 down to 80: P13 has 87, P14 has 86 and P15
        // has 85.
        for (int i = 1; i <= 20; i++) boards.incrementScore(BOARD, "LIFESTYLE", "P" + i, "DE", 100.0 - i).blockingFirst();
        // 86.5 falls between P13's 87 and P14's 86, which puts the player 14th, shown as 86; P14
        // then moves to 15th and P15 to 16th.
        boards.incrementScore(BOARD, "LIFESTYLE", me, "PL", 86.5).blockingFirst();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The last two arguments are last month's year and Calendar month (zero-based), so these
        // two scores land only on the previous month's board.
        boards.incrementScore(BOARD, "LIFESTYLE", "Q1", "DE", 5.0, lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH)).blockingFirst();
        boards.incrementScore(BOARD, "LIFESTYLE", me, "PL", 7.0, lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH)).blockingFirst();
        GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);

        GameScreens.show(MainScreen::new);
        GameScreens.sideMenu("leaderboards");
        GameScreens.until("the leaderboards", () -> Game.INSTANCE.getScreen() instanceof LeaderboardSelectScreen);
        List<Actor> categories = GameScreens.read(() -> GameScreens.find(Actor.class).stream()
                .filter(actor -> "LeaderboardSelectionScreen-wrapContainer".equals(actor.getName())).collect(Collectors.toList()));
        assertEquals("TOTAL and the 11 categories", 12, categories.size());
        Actor lifestyle = categories.get(6); // TOTAL, then SuperCategory's order, LIFESTYLE 6th, below the screen's end
        // Brings the tile, which starts off-screen, into view and renders one frame so the
        // scrolled positions apply before the tap.
        HeadlessGdx.run(() -> {
            ScrollPane list = GameScreens.find(ScrollPane.class).get(0);
            list.scrollTo(lifestyle.getX(), lifestyle.getY(), lifestyle.getWidth(), lifestyle.getHeight());
            list.updateVisualScroll();
            Game.INSTANCE.getScreen().render(0.1f);
        });
        GameScreens.tap(lifestyle);

        // 15 rows: ranks 1 to 10, then ranks 12 to 16 around the player; the "..." between the two
        // groups is not a LeaderboardRow and is looked for on the whole stage.
        GameScreens.until("the all-time board", () -> Game.INSTANCE.getScreen() instanceof LeaderboardScreen
                && GameScreens.find(LeaderboardRow.class).size() == 15);
        HeadlessGdx.run(() -> {
            assertEquals("LIFESTYLE", ((LeaderboardScreen) Game.INSTANCE.getScreen()).getName());
            List<LeaderboardRow> rows = GameScreens.find(LeaderboardRow.class);
            assertEquals(List.of("1", "P1", "99"), GameScreens.texts(rows.get(0)));
            assertEquals(List.of("10", "P10", "90"), GameScreens.texts(rows.get(9)));
            assertTrue(GameScreens.texts(((LeaderboardScreen) Game.INSTANCE.getScreen()).getStage().getRoot()).contains("..."));
            // Rank 11 is skipped: after the top ten, the rows restart two places above the player.
            assertEquals(List.of("12", "P12", "88"), GameScreens.texts(rows.get(10)));
            assertEquals(List.of("14", "Me", "86"), GameScreens.texts(rows.get(12)));
            // Only the player's own row has a background; its neighbour above must have none.
            assertNotNull("the player's own row is lit", rows.get(12).getBackground());
            assertNull(rows.get(11).getBackground());
            assertEquals(List.of("16", "P15", "85"), GameScreens.texts(rows.get(14)));
        });

        GameScreens.tap(GameScreens.read(() -> GameScreens.find(Tab.class).get(1)));
        // The month tab first loads this month's board, which holds the same scores, so it again
        // has 15 rows.
        GameScreens.until("this month's board", () -> TabsConfig.getSelectedPeriod() == TabsConfig.getMonthPeriod()
                && GameScreens.find(LeaderboardRow.class).size() == 15);
        GameScreens.tap(GameScreens.read(() -> GameScreens.named("DateSelector-leftArrowContainer")));
        // One step back leaves only the two scores written for last month: the player's 7 ahead of
        // Q1's 5.
        GameScreens.until("last month's board", () -> GameScreens.find(LeaderboardRow.class).size() == 2);
        HeadlessGdx.run(() -> {
            List<LeaderboardRow> rows = GameScreens.find(LeaderboardRow.class);
            assertEquals(List.of("1", "Me", "7"), GameScreens.texts(rows.get(0)));
            assertEquals(List.of("2", "Q1", "5"), GameScreens.texts(rows.get(1)));
        });
    }
}
