/*
 * Computes and caches the cumulative point thresholds for 100 levels. levels() first builds a list
 * of per-level increments: each one is the previous increment times a multiplier, rounded down to
 * a multiple of 10 and capped. It then turns that list into running totals. The resulting array is
 * stored in the static levels field, so later calls return the same array without recomputing.
 * main prints each index with its threshold.
 */
package com.garbevik.multiplayer.service;

import java.util.ArrayList;
import java.util.List;

public class LevelRangesGenerator {

    private static int[] levels;
    private static final int LEVEL_2_POINTS = 80;
    private static final int MAX_LEVEL = 100;
    private static final float LOWER_MULTIPLAYER=1.09f;
    static float[] nextLevelMultiplayers = {1f, 1.7f, 1.4f, 1.3f, 1.28f, 1.23f, 1.2f, 1.19f, 1.18f, 1.17f, 1.16f, 1.15f, 1.14f, 1.13f, 1.12f, 1.11f};

    public static int[] levels() {
        if (LevelRangesGenerator.levels != null) {
            return LevelRangesGenerator.levels;
        }

        List<Integer> levelList = new ArrayList<>();
        float multiplier = 1;
        for (int i = 0; i < MAX_LEVEL; i++) {
            // Index 0 grows from LEVEL_2_POINTS (80). Each later increment grows from the previous
            // increment, not from the running total.
            int previous = i == 0 ? LEVEL_2_POINTS : levelList.get(i - 1);

            // Only indices 0 to 14 of the table are read. From i = 15 the multiplier starts at
            // 1.12, shrinks by 2% per level and never drops below 1.09.
            if (i + 1 < nextLevelMultiplayers.length) {
                multiplier = nextLevelMultiplayers[i];
            } else {
                multiplier = Math.max(multiplier - 0.02f*multiplier, LOWER_MULTIPLAYER);
            }
            float levelWithMultiplayer = previous * multiplier;

            // The cap is 50 * 99 = 4950 until i reaches 50, then i * 99. For example, i = 1 gives
            // 80 * 1.7 = 136, which rounds down to 130, and i = 2 gives 130 * 1.4 = 182, which
            // rounds down to 180; the running totals become 80, 210, 390.
            int possibleMaxLevel = Math.max(50, i) * maxPointsInOneRound();
            levelList.add((int) Math.min(levelWithMultiplayer - levelWithMultiplayer % 10, possibleMaxLevel));
        }

        print(levelList);
        // cumulative points needed to reach each level
        int[] levels = new int[levelList.size()];
        int sum = 0;
        for (int i = 0; i < levelList.size(); i++) {
            sum += levelList.get(i);
            levels[i] = sum;
        }

        // The same array instance is handed to every later caller, so any change a caller makes to
        // it shows up everywhere.
        LevelRangesGenerator.levels = levels;
        return levels;
    }

    private static void print(List<Integer> levelList) {
        for (int i = 0; i < levelList.size(); i++) {
            if (i > 0) {
                float levelIncrease = levelList.get(i)/ (float) levelList.get(i-1);
            }
            levelList.get(i);
            maxPointsInOneRound();

        }
    }

    private static int maxPointsInOneRound() {
        return 99;
    }

    public static void main(String[] args) {
        int[] levels = levels();
        int index = 0;
        for (int lev : levels) {
            System.out.println(index + " " + lev);
            index++;
        }

    }

}
