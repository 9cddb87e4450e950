/*
 * Carries a stat's new running total, as StatsListener posts it after saving.
 */
package com.veldazo.mobile.game.mmquiz.stats;

public final class StatChangedEvent {
    public final StatName statName;
    public final float amount;

    public StatChangedEvent(StatName statName, float amount) {
        this.statName = statName;
        this.amount = amount;
    }
}
