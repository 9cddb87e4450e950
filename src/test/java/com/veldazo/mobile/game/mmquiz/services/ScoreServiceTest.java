/*
 * Checks that ScoreService.scoreKey gives a distinct key for every year, month and super category.
 * It then checks that a value put under one key in ScoreService's store reads back, while a
 * neighbouring month's key still returns the default.
 */
package com.veldazo.mobile.game.mmquiz.services;

import static org.junit.Assert.assertEquals;

import com.garbevik.multiplayer.to.category.SuperCategory;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;

public class ScoreServiceTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    @Test
    public void eachYearMonthAndSuperCategoryKeepsItsOwnScore() {
        Set<String> keys = new HashSet<>();
        for (int year = 2016; year <= 2017; year++) {
            for (int month = 0; month < 12; month++) {
                for (SuperCategory superCategory : SuperCategory.values()) {
                    keys.add(ScoreService.scoreKey(year, month, superCategory));
                }
            }
        }
        // The product is two years times twelve months times every super category; any two equal
        // keys would shrink the set below it.
        assertEquals(2 * 12 * SuperCategory.values().length, keys.size());

        KeyValueStore scores = ScoreService.prefs();
        String key = ScoreService.scoreKey(2017, 11, SuperCategory.values()[0]);
        scores.put(key, 42);
        scores.flush();
        assertEquals(42, scores.get(key, 0));
        // Month 1 was never written, so get falls back to the given default 0.
        assertEquals(0, scores.get(ScoreService.scoreKey(2017, 1, SuperCategory.values()[0]), 0));
    }
}
