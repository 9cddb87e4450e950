/*
 * Holds one increment for a stat. Its fields are package-private, so only code in this package
 * fills them.
 */
package com.veldazo.mobile.game.mmquiz.stats;

public final class StatOccurrenceEvent {
    StatName statName;
    float amount;

    @Override
    public String toString() {
        return "StatOccurrenceEvent{" +
                "statName=" + statName +
                ", amount=" + amount +
                '}';
    }
}
