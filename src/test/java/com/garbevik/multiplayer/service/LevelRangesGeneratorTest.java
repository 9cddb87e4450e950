/*
 * Checks the table of 100 cumulative level thresholds: it starts at 80 and then 210, every step is
 * positive and at most max(50, i) × 99, and a second call returns the same array instance.
 */
package com.garbevik.multiplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelRangesGeneratorTest {

    @Test
    public void levelsAreCumulativeRoundedPointsAndCached() {
        int[] levels = LevelRangesGenerator.levels();
        assertEquals(100, levels.length);
        assertEquals(80, levels[0]);
        assertEquals(80 + 130, levels[1]);
        for (int i = 1; i < levels.length; i++) {
            int step = levels[i] - levels[i - 1];
            assertTrue("level " + i, step > 0 && step <= Math.max(50, i) * 99);
        }
        assertSame(levels, LevelRangesGenerator.levels());
    }
}
