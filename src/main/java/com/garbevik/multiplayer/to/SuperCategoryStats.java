/*
 * Names the three counters kept per super category: answers, correct answers and games played.
 */
package com.garbevik.multiplayer.to;

public enum SuperCategoryStats {
    TOTAL_ANSWERS,
    TOTAL_CORRECT_ANSWERS,
    TOTAL_GAMES
}
