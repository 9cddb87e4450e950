/*
 * Writes hint and answer metrics through LiveStatsService, opens the live stats screen from the
 * side menu, and checks each tile's value by its label. tiles() polls until all eleven labelled
 * values are filled in, because the values arrive only after the screen is shown.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats;

import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.livestats.LiveStatsService;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCodeCache;
import com.veldazo.mobile.game.mmquiz.screens.livestats.elements.ValueLabel;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live stats screen as the side menu opens it, showing what the server stand-in counts and was told. */
public class LiveStatsScreenTest {

    @Test
    public void tilesShowTheServersStatisticsAndLiveCountsAsTheirFormattersSay() throws Exception {
        GameScreens.start();
        // a country no other test plays in, and hints, which the game does not report: only this test tells the server these
        CountryCodeCache.INSTANCE.setCachedCountryCode("IS");
        LiveStatsService stats = GenericServiceFactory.getInstance(LiveStatsService.class);
        // Three hints of 1 each make the weekly total "3".
        for (double value : new double[]{1, 1, 1}) stats.putMetricData("HINT_USED", value).blockingFirst();
        // 0.5 and 1 average to 0.75, which the tile shows as "75%".
        for (double value : new double[]{0.5, 1}) stats.putMetricData("ANSWER_IS", value).blockingFirst();

        GameScreens.show(MainScreen::new);
        GameScreens.sideMenu("live_stats");
        GameScreens.until("the live stats", () -> Game.INSTANCE.getScreen() instanceof LiveStatsScreen);
        Map<String, String> tiles = tiles();
        assertEquals("3", tiles.get("Hints used this week"));
        assertEquals("75%", tiles.get("Answers in the last 24 hours"));
        assertEquals("0", tiles.get("Winners today"));
        assertTrue(tiles.toString(), tiles.get("Average answer time, last 3 days").matches("\\d+(\\.\\d+)?s"));
        // The map holds only eleven entries, so the twelve value labels are counted on the actors
        // themselves.
        HeadlessGdx.run(() -> assertEquals(12, GameScreens.find(ValueLabel.class).size()));
    }

    /** The live stats screen's tiles, value by label, once each shows a value. */
    public static Map<String, String> tiles() {
        Map<String, String> tiles = new LinkedHashMap<>();
        GameScreens.until("every tile's value", () -> {
            tiles.clear();
            for (ValueLabel value : GameScreens.find(ValueLabel.class)) {
                // Inside each tile's parent the value text comes first and the label second; a
                // repeated label overwrites the earlier entry.
                List<String> texts = GameScreens.texts(value.getParent());
                tiles.put(texts.get(1), texts.get(0));
            }
            // "-" is what a tile shows until its value arrives, so the wait lasts until no tile
            // shows it.
            return tiles.size() == 11 && !tiles.containsValue("-");
        });
        return tiles;
    }
}
